/*
 * Stand-in for the Tenor Android core library's R (the .aar is not served): the library colours and
 * the title id the app borrows from it, pointed at the app's own resources.
 */
package com.tenor.android.core;

public final class R {
    public static final class color {
        public static final int black = com.stickify.stickermaker.R.color.tenor_black;
        public static final int white = com.stickify.stickermaker.R.color.tenor_white;
    }

    public static final class id {
        public static final int title = com.stickify.stickermaker.R.id.title;
    }
}
