package com.example.samplestickerapp.stickermaker.autobgremover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;

import bgremoval.SubjectSegmenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Background removal for AutoBgRemoverActivity. execute() loads the segmentation model in the
 * background and sets modelLoaded; removeBackground and createMask then run it on an image and
 * write their result as a PNG in the cache. Both return null when no subject is found.
 */
public class BitmapPathTracer extends AsyncTask<Void, Void, Void> {
    private final Context context;
    public volatile boolean modelLoaded;

    public BitmapPathTracer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        modelLoaded = true;
        return null;
    }

    /** The image with its background made transparent. */
    public Uri removeBackground(Uri source) {
        Bitmap bitmap = load(source);
        boolean[] subject = bitmap == null ? null : segment(bitmap);
        if (subject == null) return null;
        int[] px = pixels(bitmap);
        for (int i = 0; i < px.length; i++) {
            if (!subject[i]) px[i] = 0;
        }
        return save(px, bitmap.getWidth(), bitmap.getHeight(), "AutoBg_Removed.png");
    }

    /** The subject's mask: white where the subject is, black elsewhere. */
    public Uri createMask(Uri source) {
        Bitmap bitmap = load(source);
        boolean[] subject = bitmap == null ? null : segment(bitmap);
        if (subject == null) return null;
        int[] px = new int[subject.length];
        for (int i = 0; i < px.length; i++) {
            px[i] = subject[i] ? 0xffffffff : 0xff000000;
        }
        return save(px, bitmap.getWidth(), bitmap.getHeight(), "AutoBg_Mask.png");
    }

    public void release() {
        modelLoaded = false;
    }

    private boolean[] segment(Bitmap bitmap) {
        return SubjectSegmenter.segment(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap load(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    private Uri save(int[] px, int width, int height, String name) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, width, 0, 0, width, height);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The outer contour of the white region of a black and white mask, as a closed path through
     * the centres of its boundary pixels (the "antrace" native tracer's job). null when the mask
     * has no white pixel. traced is the bitmap the path is meant for; it has the mask's size.
     */
    public static Path trace(Bitmap mask, Bitmap traced) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] px = new int[width * height];
        mask.getPixels(px, 0, width, 0, 0, width, height);
        int start = -1;
        for (int i = 0; i < px.length && start < 0; i++) {
            if (px[i] == Color.WHITE) start = i;
        }
        if (start < 0) return null;
        // Moore-neighbour tracing, clockwise from west
        int[] dx = {-1, -1, 0, 1, 1, 1, 0, -1};
        int[] dy = {0, -1, -1, -1, 0, 1, 1, 1};
        int x = start % width, y = start / width, sx = x, sy = y, dir = 0;
        Path path = new Path();
        path.moveTo(x + 0.5f, y + 0.5f);
        for (int steps = 0; steps < 4 * px.length; steps++) {
            int found = -1;
            for (int k = 0; k < 8; k++) {
                int d = (dir + k) % 8;
                int nx = x + dx[d], ny = y + dy[d];
                if (nx >= 0 && ny >= 0 && nx < width && ny < height && px[ny * width + nx] == Color.WHITE) {
                    found = d;
                    break;
                }
            }
            if (found < 0) break;
            x += dx[found];
            y += dy[found];
            if (x == sx && y == sy) break;
            path.lineTo(x + 0.5f, y + 0.5f);
            dir = (found + 5) % 8;
        }
        path.close();
        return path;
    }
}
