/*
 * Fills a video-to-sticker job in the background and reports back on the main thread.
 * doInBackground samples frames with MediaMetadataRetriever, fits each with
 * GifFrameEncoder.fitToSticker, and compresses it to a still WebP with WebpUtils. It then copies
 * those stills into libwebp's native arrays, encodes one animation, and writes it out. Each
 * finished frame publishes progress to onProgressUpdate. A null Uri result becomes
 * onConversionFailed in onPostExecute.
 */
package com.example.samplestickerapp.webp;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.gif.GifFrameEncoder;
import com.google.webp.SWIGTYPE_p_int;
import com.google.webp.SWIGTYPE_p_p_uint8_t;
import com.google.webp.SWIGTYPE_p_size_t;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a trimmed range of a video into an animated 512x512 WebP sticker: frames are taken every
 * 100 ms between start and end, cut to the crop area (masked to a circle when asked) and encoded
 * into outputFile. The listener, held weakly, hears the progress and the result.
 */
public class WebpConversionTask extends AsyncTask<File, Integer, Uri> {
    public interface ConversionListener {
        void onConversionFailed();

        void onConverted(Uri uri);

        void onProgress(int progress);
    }

    private static final int FRAME_INTERVAL_MS = 100;
    private final WeakReference<ConversionListener> listenerRef;
    private final long durationMs;
    private final long startMs;
    private final long endMs;
    private final Rect cropRect;
    private final boolean circle;
    private final File outputFile;

    public WebpConversionTask(WeakReference<ConversionListener> listenerRef, long durationMs, long startMs, long endMs,
                              Rect cropRect, boolean circle, File outputFile) {
        this.listenerRef = listenerRef;
        this.durationMs = durationMs;
        this.startMs = startMs;
        // Frame times never pass the video's end: an end of 12000 with a duration of 10000 is kept
        // as 10000.
        this.endMs = Math.min(endMs, durationMs);
        this.cropRect = cropRect;
        this.circle = circle;
        this.outputFile = outputFile;
    }

    @Override
    protected Uri doInBackground(File... files) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(files[0].getPath());
            List<byte[]> frames = new ArrayList<>();
            // The range is split into whole 100 ms steps, with at least one. For example, 0 to
            // 2550 ms gives 25 frames at 0, 100, …, 2400. A range under 100 ms, or an end before
            // the start, gives one frame, which then fails the two-frame check below.
            int count = (int) Math.max(1, (endMs - startMs) / FRAME_INTERVAL_MS);
            // Cancellation is checked before each frame. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so the listener hears no result.
            for (int i = 0; i < count && !isCancelled(); i++) {
                // getFrameAtTime takes microseconds. The long cast keeps i * 100 from being
                // multiplied as an int.
                long timeUs = (startMs + (long) i * FRAME_INTERVAL_MS) * 1000;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                // A frame the retriever can't give is dropped without publishing progress, so
                // fewer frames than count may be encoded.
                if (frame == null) continue;
                frames.add(WebpUtils.compressToWebp(GifFrameEncoder.fitToSticker(frame, cropRect, circle, 512), i, 10));
                // Progress is a percentage of count: with 25 frames, i = 4 publishes 20.
                publishProgress((i + 1) * 100 / count);
            }
            // An animation needs at least two frames; null here reaches the listener as
            // onConversionFailed.
            if (frames.size() < 2) return null;
            SWIGTYPE_p_p_uint8_t buffers = libwebp.new_frameArray(frames.size());
            SWIGTYPE_p_size_t sizes = libwebp.new_sizeArray(frames.size());
            SWIGTYPE_p_int durations = libwebp.new_intArray(frames.size());
            SWIGTYPE_p_int blends = libwebp.new_intArray(frames.size());
            byte[] webp;
            try {
                for (int i = 0; i < frames.size(); i++) {
                    byte[] frame = frames.get(i);
                    libwebp.frameArray_setitem(buffers, i, frame, frame.length);
                    libwebp.sizeArray_setitem(sizes, i, frame.length);
                    // Each frame is shown for the same 100 ms it was sampled at, so the sticker
                    // plays at the video's speed.
                    libwebp.intArray_setitem(durations, i, FRAME_INTERVAL_MS);
                    libwebp.intArray_setitem(blends, i, 1);
                }
                // The result comes back as a Java byte array, so the native arrays can be freed
                // before the file is written.
                webp = libwebp.encodeAnimation(buffers, sizes, new int[1], new int[1], frames.size(), durations, blends);
            } finally {
                // The arrays live in native memory until they are deleted.
                libwebp.delete_frameArray(buffers);
                libwebp.delete_sizeArray(sizes);
                libwebp.delete_intArray(durations);
                libwebp.delete_intArray(blends);
            }
            // The stream is closed even when write throws; that IOException is caught below and
            // gives null.
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(webp);
            }
            return Uri.fromFile(outputFile);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                // The retriever is released on every path, and a failure to release is ignored so
                // it can't replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Once the listener has been collected, progress is dropped.
        ConversionListener listener = listenerRef.get();
        if (listener != null) listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // Without a listener the result is dropped; the written file stays.
        ConversionListener listener = listenerRef.get();
        if (listener == null) return;
        if (uri == null) {
            listener.onConversionFailed();
        } else {
            listener.onConverted(uri);
        }
    }
}
