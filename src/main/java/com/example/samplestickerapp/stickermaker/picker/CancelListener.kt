/*
 * Implements Cancelable.OnCancelListener with an onCancel that takes no action.
 */
package com.example.samplestickerapp.stickermaker.picker

import callbacks.Cancelable

class CancelListener : Cancelable.OnCancelListener {
    override fun onCancel() {
    }
}
