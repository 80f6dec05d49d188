package com.greedygame.commons.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmap helpers of the SDK.
 */
object BitmapUtils {
    /** Decodes the file at path (a plain path or a file:// uri); null when it can't be read. */
    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it.removePrefix("file://")) }
}
