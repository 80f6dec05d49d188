package com.greedygame.mystique2

import android.widget.ImageView

/** A view that shows a GIF in an ImageView of its own. */
interface GifHolder {
    val gifView: ImageView?
}
