package com.gifskey;

/** The keyboard's GIF and sticker picks. */
public class GifskeySelection {

    public interface OnGifskeyItemSelectionListener {
        void onGifskeySelected(GifskeyDetail detail);
    }
}
