/*
 * Backs the personal section's two tabs: owned packs at position 0 and stickers from WhatsApp
 * chats at position 1. populatePages rebuilds the page list and notifies the pager, and
 * POSITION_NONE then makes the pager discard and rebuild every page.
 */
package com.example.samplestickerapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.samplestickerapp.stickermaker.wastickers.RecentWAStickersFragment;

import java.util.ArrayList;

public class PersonalPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> pages = new ArrayList<>();


    public PersonalPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public CharSequence getPageTitle(int page) {
        // Titles are fixed by position, so they must match the order in which populatePages adds
        // pages; any position other than 1 gets the packs title.
        switch (page) {
            case 1:
                return "From WhatsApp Chats";
            default:
                return "Your Packs";
        }
    }

    public Fragment getItem(int page) {
        return pages.get(page);
    }

    @Override
    public int getCount() {
        return pages.size();

    }

    // Always recreate pages when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    public void populatePages() {
        pages.clear();
        pages.add(new PersonalStickerPacksFragment());
        pages.add(RecentWAStickersFragment.newInstance(new StickerRequest.Builder()
                .fromWhatsAppChats()
                .build()));
        notifyDataSetChanged();
    }


}
