/*
 * Walks the source sticker files and, for each one WebpCompressor flags with exception settings,
 * compresses it into a cache folder. It appends a URI for every usable sticker to the destination
 * list the caller passed in. Files with no exceptions are passed through unchanged. Animated
 * stickers that run too long, and compressions that are oversize or empty, are skipped and
 * counted, and any skip triggers a single failure toast at the end. With several sources, progress
 * is published once per file; with one source, the compressor publishes it. The task returns true
 * when the destination list ends up non-empty.
 */
package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.example.samplestickerapp.StickerExceptionSettings;
import com.example.samplestickerapp.stickermaker.wastickers.RecentWAStickersAdapter;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public abstract class WebpConversionTask extends AsyncTask<Void, Integer, Boolean> {
    private Context mContext;
    private ArrayList<Uri> srcFileUris;
    private ArrayList<Uri> destFileUris;
    private int skippedStickerCount = 0;

    public WebpConversionTask(Context context, ArrayList srcFileUris, ArrayList destFileUris) {
        this.mContext = context;
        this.srcFileUris = srcFileUris;
        this.destFileUris = destFileUris;
    }

    public static void reportProgress(WebpConversionTask webpConversionTask, Integer num) {
        webpConversionTask.publishProgress(num);
    }

    private void showConversionFailedToast() {
        Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.conversion_failed), Toast.LENGTH_SHORT).show();
    }

    private void reportFileProgress(ConversionProgressListener conversionProgressListener, int processedCount) {
        // With a single source the compressor reports progress itself, so no per-file percentage
        // is published.
        if (this.srcFileUris.size() > 1) {
            // Percentage of processed files, e.g. 3 processed files out of 4 sources gives 75.
            conversionProgressListener.onProgress((int) ((float) processedCount / this.srcFileUris.size() * 100.0f));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ConversionProgressListener conversionProgressListener = new ConversionProgressListener(this);
        Iterator<Uri> it = this.srcFileUris.iterator();
        int processedCount = 0;
        while (it.hasNext()) {
            Uri next = it.next();
            // The count goes up before the file is processed, so the percentage reflects the file
            // just finished and reaches 100 on the last one.
            processedCount++;

            File file = new File(next.getPath());
            byte[] compressed = null;
            try {
                StickerExceptionSettings settings = WebpCompressor.getExceptionSettings(file);
                if (settings.hasAnyException()) {
                    // Animated stickers over the duration limit are dropped without compressing
                    // them and without passing the original through.
                    if (settings.isAnimStickerDurationException()) {
                        this.skippedStickerCount++;
                        reportFileProgress(conversionProgressListener, processedCount);
                        continue;
                    }
                    File file2 = new File(this.mContext.getCacheDir(), "compressed_webps");
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    File file3 = new File(file2, file.getName());

                    // Cache entries are keyed only by file name. A hit is reused, and its
                    // modification time is set to now.
                    if (file3.exists()) {
                        file3.setLastModified(Calendar.getInstance().getTime().getTime());
                        this.destFileUris.add(Uri.fromFile(file3));
                    } else {
                        // The cache is trimmed against MAX_FILES_IN_COMPRESSED_CACHE before a new
                        // entry is added.
                        RecentWAStickersAdapter.checkLimitAndDeleteCacheFile(file2, RecentWAStickersAdapter.MAX_FILES_IN_COMPRESSED_CACHE);
                        // The listener is passed only for a single source, which matches
                        // reportFileProgress staying silent in that case.
                        compressed = WebpCompressor.compress(file, this.srcFileUris.size() > 1 ? null : conversionProgressListener, settings);
                        // A result over the size limit or of zero bytes counts as a skip, and no
                        // URI is added.
                        if (WebpCompressor.isOverSizeLimit(compressed.length) || compressed.length == 0) {
                            this.skippedStickerCount++;
                        } else {
                            try (FileOutputStream out = new FileOutputStream(file3)) {
                                out.write(compressed);
                            } catch (IOException e) {
                                // The partial output is deleted so a later run cannot reuse it as
                                // a cache hit. The rethrow goes to the outer catch.
                                file3.delete();
                                throw e;
                            }
                            this.destFileUris.add(Uri.fromFile(file3));
                        }
                    }
                    reportFileProgress(conversionProgressListener, processedCount);
                    continue;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.destFileUris.add(Uri.fromFile(file));
            reportFileProgress(conversionProgressListener, processedCount);
        }
        // One toast covers all skipped stickers. It is posted to the UI thread because
        // doInBackground runs off it, and any failure to post is ignored.
        if (this.skippedStickerCount > 0) {
            try {
                UiThreadStatement.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        WebpConversionTask.this.showConversionFailedToast();
                    }
                });
            } catch (Throwable th) {
            }
        }
        // Entries that were already in the caller's list before the task ran also make this true.
        return Boolean.valueOf(!this.destFileUris.isEmpty());
    }
}
