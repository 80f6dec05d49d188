package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o;

import com.stickify.stickermaker.R;

/**
 * Two pager tabs, decorations at 0 and emoji at 1, and every fragment shares one listener.
 */
public class StickerTabsAdapter extends o {

    private StickerTabListener listener;
    private Context context;

    public StickerTabsAdapter(l_2 fm, StickerTabListener listener, Context context) {
        super(fm);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Fragment a(int position) {
        switch (position) {
            case 0:
                return new DecorationFragment2(listener);
            case 1:
                return new DecorationFragment(listener);
        }
        // Any other position falls back to the same fragment as tab 0.
        return new DecorationFragment2(listener);
    }

    @Override
    public int getCount() {
        // Must match the cases in both switches.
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
        // Null only outside positions 0 and 1, which getCount keeps out of range.
        return null;
    }
}
