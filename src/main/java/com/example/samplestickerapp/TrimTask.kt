/*
 * Passes trim settings on to WebpConversionTask2 in the order its constructor expects, casting the
 * crop holder's element to Rect and moving the source file to the last argument.
 */
package com.example.samplestickerapp

import android.graphics.Rect
import com.example.samplestickerapp.helpers.WebpConversionTask2
import java.io.File
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class TrimTask(
    cropRect: Ref.ObjectRef<*>,
    sourceFile: File,
    listener: WeakReference<Any>,
    context: WeakReference<Any>,
    startMs: Long,
    endMs: Long,
    totalDurationMs: Long,
    isCropped: Boolean
) : WebpConversionTask2(
    listener,
    context,
    startMs,
    endMs,
    totalDurationMs,
    cropRect.element as Rect,
    isCropped,
    sourceFile
)
