package com.example.samplestickerapp.stickermaker.picker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o;

import com.example.samplestickerapp.stickermaker.picker.tenorsearch.TenorSearchFragment;
import com.stickify.stickermaker.R;

/**
 * Four picker tabs in fixed order: GIF search, video, stickers, gallery. Every fragment gets the
 * sticker flag.
 */
public class PickerPagerAdapter extends o {

    private Context context;
    private int count;

    private boolean sticker;

    public PickerPagerAdapter(Context context, l_2 fragmentManager, boolean sticker, int count) {
        super(fragmentManager);
        this.context = context;
        this.count = count;
        this.sticker = sticker;
    }

    @Override
    public Fragment a(int position) {
        switch (position) {
            case 0:
                return TenorSearchFragment.newInstance(sticker);
            case 1:
                return new VideoPickerFragment(sticker);
            case 2:
                // Passes true where TwoTabPagerAdapter passes false for the same fragment.
                return RecentStickersFragment.newInstance(sticker, count, true);
            case 3:
                return new ImagePickerFragment().newInstance(true, sticker);
        }
        // Out-of-range positions fall back to the gallery tab.
        return new ImagePickerFragment().newInstance(true, sticker);
    }


    @Override
    public int getCount() {
        // Must match the four cases in both switches.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.gif_tab);
            case 1:
                return context.getString(R.string.picker_video_text);
            case 2:
                return context.getString(R.string.sticker_tab);
            case 3:
                return context.getString(R.string.picker_gallery_text);
        }
        // Null only outside positions 0 to 3.
        return null;
    }
}
