/*
 * Converts the first given file to WebP bytes on a background thread, using the start frame, end
 * frame, crop rectangle and animated flag from the constructor, then writes the bytes to a cache
 * file and returns that file's Uri. Percent updates from the converter go through the companion
 * helper into publishProgress.
 */
package com.example.samplestickerapp.helpers

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream

class WebpConvertTask(val context: Context, private val startFrame: Long, private val endFrame: Long,
                      private val cropRect: Rect, private val animated: Boolean): AsyncTask<File, Int, Uri?>() {

    override fun doInBackground(vararg files: File): Uri? {
        val uri: Uri
        // Only files[0] is read; any further files are ignored.
        val frames = WebpUtils.convertToWebp(files[0], startFrame, endFrame, cropRect, animated,
            object : WebpUtils.ProgressListener {
                override fun onProgress(percent: Int) {
                    reportProgress(this@WebpConvertTask, percent)
                }
            })

        // The file name is fixed, so each run overwrites the previous output.
        val path = File(context.cacheDir, "temp.webp")
        FileOutputStream(path).use { it.write(frames) }
        uri = Uri.fromFile(path)
        return uri
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
    }

    companion object {
        private fun reportProgress(task: WebpConvertTask, vararg values: Int?) {
            task.publishProgress(*values)
        }
    }
}
