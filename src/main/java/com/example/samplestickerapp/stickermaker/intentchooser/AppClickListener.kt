/*
 * Handles a tap on a chooser row by passing its resolved activity to the adapter's selection
 * callback, doing nothing when no callback was given.
 */
package com.example.samplestickerapp.stickermaker.intentchooser

import android.content.pm.ResolveInfo
import android.view.View

class AppClickListener(private val info: ResolveInfo, private val adapter: AppChooserAdapter, holder: AppChooserAdapter.AppViewHolder):
    View.OnClickListener{
    override fun onClick(v: View?) {
        adapter.itemSelectedListener?.invoke(info)
    }
}
