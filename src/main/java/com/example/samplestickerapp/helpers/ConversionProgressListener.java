/*
 * Forwards each progress value from the compressor into the progress updates of the wrapped
 * conversion task.
 */
package com.example.samplestickerapp.helpers;

public final class ConversionProgressListener implements WebpCompressor.ProgressListener {
    public final WebpConversionTask conversionTask;

    public ConversionProgressListener(WebpConversionTask webpConversionTask) {
        this.conversionTask = webpConversionTask;
    }

    @Override
    public final void onProgress(int progress) {
        // This goes through the task's static helper because AsyncTask.publishProgress is
        // protected, and this class cannot call it directly.
        WebpConversionTask.reportProgress(this.conversionTask, Integer.valueOf(progress));
    }
}
