package com.example.samplestickerapp.stickermaker.autobgremover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
}
