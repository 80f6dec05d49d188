/*
 * Runs a video-to-animated-WebP conversion on an AsyncTask worker thread and reports the outcome
 * on the main thread. doInBackground hands the input files to convertToWebp. That method gets the
 * encoded bytes from VideoFrameUtils.encodeWebp using the stored trim range and crop, writes them
 * to outputFile and returns its file Uri. onPostExecute passes that Uri to deliverResult, which
 * checks the written file and calls onWebpReady or onConversionFailed on the weakly held listener.
 */
package com.example.samplestickerapp.helpers

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

abstract class WebpConversionTask2(
    videoTrimmerListenerWeakReference: WeakReference<ConversionListener>,
    contextWeakReference: WeakReference<Context>,
    startMs: Long,
    endMs: Long,
    lengthMs: Long,
    cropRect: Rect?,
    isCropped: Boolean,
    fileToSaveConvertedWebp: File
) : AsyncTask<File, Int, Uri?>() {

    /**
     * Listener for the result of the webp conversion
     */
    interface ConversionListener {
        fun onWebpReady(uri: Uri)
        fun onConversionFailed()
    }


    /**
     * If the listener has been collected by the time the task finishes, the result is dropped
     * without any callback.
     */
    private var listenerRef: WeakReference<ConversionListener> = videoTrimmerListenerWeakReference
    private var contextRef: WeakReference<Context> = contextWeakReference
    private val startMs: Long = startMs
    private val endMs: Long = endMs
    private val lengthMs: Long = lengthMs
    private val cropRect: Rect? = cropRect
    private val isCropped: Boolean = isCropped
    private val outputFile: File = fileToSaveConvertedWebp
    /**
     * Called by the encoder on the worker thread; publishProgress forwards each value to
     * onProgressUpdate on the main thread, which does nothing unless a subclass overrides it.
     */
    private val progressCallback: VideoFrameUtils.ConversionProgressListener =
        VideoFrameUtils.ConversionProgressListener { progress: Int ->
            publishProgress(progress)
        }


    /**
     * Convert the given file to webp and save it to the output file
     * @param files - file to convert to webp
     * @return Uri - uri to the converted webp
     */
    protected open fun convertToWebp(vararg files: File): Uri? {
        // Directly return the Uri without checking File.exists()
        val data = VideoFrameUtils.encodeWebp(
            inputFile = files[0],
            contextWeakReference =contextRef,
            startMs = startMs,
            endMs = endMs,
            lengthMs = lengthMs,
            cropRect =cropRect,
            isCropped = isCropped,
            progressCallback =progressCallback
        )
        // Creates or overwrites outputFile; the finally block closes the stream even when the
        // write throws.
        val fos = FileOutputStream(outputFile)
        try {
            fos.write(data)
        } finally {
            fos.close()
        }
        // A file-scheme Uri, whose path deliverResult turns back into a File.
        val resultUri = Uri.fromFile(outputFile)
        return resultUri
    }


    protected open fun deliverResult(resultFile: Uri?) {
        super.onPostExecute(resultFile)
        val listener = listenerRef.get()
        // Success needs both a non-null Uri and a non-empty result from getFileInfo for the
        // written file.
        if (resultFile != null && !VideoFrameUtils.getFileInfo(File(resultFile.path!!)).isEmpty()) {
            listener?.onWebpReady(resultFile)
        } else {
            listener?.onConversionFailed()
        }
    }

    /**
     * convertToWebp uses only the first file, so execute must be given at least one.
     */
    override fun doInBackground(vararg params: File): Uri? {
        return convertToWebp(*params)
    }

    public override fun onPostExecute(resultFile: Uri?) {
        deliverResult(resultFile)
    }
}
