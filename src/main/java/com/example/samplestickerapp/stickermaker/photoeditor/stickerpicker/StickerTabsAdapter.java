/*
 * Supplies a fixed two-page pager: position 0 builds a StickerFragment and position 1 an
 * EmojiFragment, both given the same StickerListener so a pick from either page reaches one
 * receiver. Page titles are read from string resources through the stored context.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.samplestickerapp.stickermaker.photoeditor.decorations.EmojiFragment;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.StickerFragment;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.StickerListener;

import com.stickify.stickermaker.R;

public class StickerTabsAdapter extends FragmentPagerAdapter {

    private StickerListener listener;
    private Context context;

    public StickerTabsAdapter(FragmentManager fm, StickerListener listener, Context context) {
        super(fm);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StickerFragment(listener);
            case 1:
                return new EmojiFragment(listener);
        }
        // Positions other than 0 and 1 fall back to a new StickerFragment, while getPageTitle
        // returns null for them; getCount of 2 keeps valid positions to 0 and 1.
        return new StickerFragment(listener);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.label_decorations);
            case 1:
                return context.getString(R.string.label_emoji);
        }
        return null;
    }
}
