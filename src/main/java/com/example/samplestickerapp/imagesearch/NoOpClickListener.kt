/*
 * A single shared click listener whose onClick ignores every click.
 */
package com.example.samplestickerapp.imagesearch

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View) {

    }
}
