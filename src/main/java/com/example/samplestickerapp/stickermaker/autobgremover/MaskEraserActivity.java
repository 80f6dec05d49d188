/*
 * Lets the user refine a background mask over its image, then returns the masked image as a PNG
 * file. onCreate decodes both input uris through load, gives them to the MaskEraser view and wires
 * the erase, restore, undo, cancel and done buttons. The unedited mask is kept for the whole
 * session so that undo can hand it back to the view. saveAndFinish writes the view's result to a
 * fixed cache file and sets RESULT_OK only after that write succeeds.
 */
package com.example.samplestickerapp.stickermaker.autobgremover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.AnalyticsLogger;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fine-tunes a background mask by hand. In: "mask_eraser_path" (the mask PNG, white for the
 * subject) and "mask_eraser_bitmap" (the image). Out with RESULT_OK: "mask_eraser_bitmap", the
 * image with the masked-out pixels transparent (cache/mask_eraser_result.png).
 */
public class MaskEraserActivity extends AppCompatActivity {
    /**
     * The editing view; it holds the image and the working mask and produces the final bitmap.
     */
    private MaskEraser maskEraser;
    /**
     * Decoded once in onCreate and never changed, so every undo goes back to the same starting
     * mask.
     */
    private Bitmap originalMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask_eraser);
        maskEraser = findViewById(R.id.mask_eraser_view);
        Bitmap image = load(getIntent().getParcelableExtra("mask_eraser_bitmap"));
        originalMask = load(getIntent().getParcelableExtra("mask_eraser_path"));
        // If either bitmap fails to load, the screen shows a toast and closes with no result set.
        // The return keeps the buttons from being wired on a finishing activity.
        if (image == null || originalMask == null) {
            Toast.makeText(this, R.string.error_fetching_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The images must be in the view before any button can call setRestoreMode, undo or
        // getResult on it.
        maskEraser.setImages(image, originalMask);
        findViewById(R.id.erase_button).setOnClickListener(v -> maskEraser.setRestoreMode(false));
        findViewById(R.id.restore_button).setOnClickListener(v -> maskEraser.setRestoreMode(true));
        findViewById(R.id.undo_button).setOnClickListener(v -> maskEraser.undo(originalMask));
        findViewById(R.id.cancel_crop).setOnClickListener(v -> finish());
        findViewById(R.id.crop_ok_tick).setOnClickListener(v -> saveAndFinish());
    }

    /**
     * Returns null for a null uri, for a stream that cannot be opened, and when BitmapFactory
     * cannot decode the data. Callers only need one null check.
     */
    private Bitmap load(Uri uri) {
        if (uri == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void saveAndFinish() {
        // The same file name is used every time, so each save overwrites the one before.
        File file = new File(getCacheDir(), "mask_eraser_result.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            maskEraser.getResult().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write error the screen stays open so the user can try again, and no result is
            // sent.
            Toast.makeText(this, R.string.error_cropping_image, Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsLogger.logEvent(this, "mask_eraser_done");
        Intent result = new Intent();
        result.putExtra("mask_eraser_bitmap", Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }
}
