/*
 * Maps each PickerTab in the passed list to a new fragment and a title, so the list alone sets how
 * many pages there are and their order. GIF_TENOR, GALLERY_VIDEOS, WHATSAPP_STICKERS and
 * GALLERY_GIFS each have a case; GALLERY_IMAGES takes the fall-through after the switch, giving a
 * non-GIF ImagePickerFragment and the gallery title.
 */
package com.example.samplestickerapp.stickermaker.picker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.wastickers.RecentWAStickersFragment;
import com.stickify.stickermaker.R;

import app.tenor.TagSearchFragment;

import java.util.List;

/**
 * The picker's tabs, in the order of the list the picker passes. Every fragment gets the picker's
 * request.
 */
public class PickerPagerAdapter extends FragmentPagerAdapter {

    public enum PickerTab {GALLERY_IMAGES, GALLERY_VIDEOS, GIF_TENOR, WHATSAPP_STICKERS, GALLERY_GIFS}

    private Context context;
    private StickerRequest stickerRequest;
    private List<PickerTab> tabs;

    /**
     * The list is stored, not copied, so later edits to it change getCount and which tab sits at
     * each position.
     */
    public PickerPagerAdapter(Context context, FragmentManager fragmentManager, StickerRequest stickerRequest, List<PickerTab> tabs) {
        super(fragmentManager);
        this.context = context;
        this.stickerRequest = stickerRequest;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (tabs.get(position)) {
            case GIF_TENOR:
                return TagSearchFragment.newInstance(stickerRequest);
            case GALLERY_VIDEOS:
                // The video picker is built from the request's animated-only flag alone.
                return new VideoPickerFragment(stickerRequest.isAnimatedStickersOnly());
            case WHATSAPP_STICKERS:
                return RecentWAStickersFragment.newInstance(stickerRequest);
            case GALLERY_GIFS:
                // The GIF gallery and the default image picker differ only in the first argument,
                // true here and false below.
                return ImagePickerFragment.newInstance(true, stickerRequest);
        }
        return ImagePickerFragment.newInstance(false, stickerRequest);
    }


    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabs.get(position)) {
            case GIF_TENOR:
                return context.getString(R.string.gif_tab);
            case GALLERY_VIDEOS:
                return context.getString(R.string.picker_video_text);
            case WHATSAPP_STICKERS:
                return context.getString(R.string.tab_title_whatsapp_stickers);
            case GALLERY_GIFS:
                // The GIF gallery tab uses picker_gallery_text, while the plain image tab below
                // uses tab_title_gallery.
                return context.getString(R.string.picker_gallery_text);
        }
        return context.getString(R.string.tab_title_gallery);
    }
}
