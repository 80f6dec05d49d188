/*
 * Two fixed pages: position 0 builds an ImagePickerFragment and position 1 a
 * RecentStickersFragment from the stored sticker flag and count; titles come from the gallery and
 * sticker tab strings.
 */
package com.example.samplestickerapp.stickermaker.picker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o;

import com.stickify.stickermaker.R;

public class TwoTabPagerAdapter extends o {
    private Context context;
    private boolean sticker;
    private int count;

    public TwoTabPagerAdapter(Context context, l_2 fragmentManager, boolean sticker, boolean isAnimated, int count) {
        super(fragmentManager);
        this.context = context;
        this.sticker = sticker;
        this.count = count;
    }

    @Override
    public Fragment a(int position) {
        switch (position) {
            case 0:
                return new ImagePickerFragment();
            case 1:
                return RecentStickersFragment.newInstance(sticker, count, false);
        }
        // Positions past 1 fall back to another ImagePickerFragment, while getPageTitle returns
        // null for them.
        return new ImagePickerFragment();
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.picker_gallery_text);
            case 1:
                return context.getString(R.string.sticker_tab);
        }
        return null;
    }
}
