/*
 * Tests the lasso cropper end to end under Robolectric with native graphics. lasso() writes a
 * 200x100 PNG in which every pixel's colour encodes its own coordinates, and launches
 * FreeHandCroppingActivity through startCropActivity. It then lays out and draws the crop view and
 * drags a diamond path with synthetic touch events. press() clicks a button of the dialog the
 * finished lasso raises: the positive button returns the crop's Uri, and the neutral one starts
 * MaskEraserActivity. Because colour encodes position, a single pixel of the crop tells where it
 * sits in the source. The main looper is idled after each step so posted work finishes before the
 * asserts.
 */
package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.autobgremover.MaskEraserActivity;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 19: the lasso crop and the mask eraser that adjusts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeHandCroppingActivityTest {
    /** The source's colour at (x, y): red counts x, green counts y. */
    private static int sourceColor(int x, int y) {
        // Red holds x (0..199) and green holds 2*y (0..198), so both fit in eight bits; blue is
        // fixed at 128 and alpha is opaque. For example, (40, 10) gives 0xff281480, and reading it
        // back means green is halved to get y.
        return 0xff000000 | x << 16 | (2 * y) << 8 | 128;
    }

    /** A diamond lasso (40..160 x 10..90) over a 200x100 image gives its bounds, clear outside it. */
    @Test
    public void lassoCropKeepsTheSourceInsideThePath() throws Exception {
        FreeHandCroppingActivity activity = lasso(false);
        // The positive button accepts the lasso as drawn.
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getParcelableExtra("hand_crop_image_uri");
        Bitmap crop = BitmapFactory.decodeFile(uri.getPath());
        // The diamond spans 40..160 by 10..90, which is 120x80. Two pixels of slack allow for
        // rounding of the path's bounds.
        assertTrue("crop " + crop.getWidth() + "x" + crop.getHeight(),
                Math.abs(crop.getWidth() - 120) <= 2 && Math.abs(crop.getHeight() - 80) <= 2);
        // The middle pixel tells where the crop lies in the source; inside the diamond is the source,
        // outside it nothing.
        int left = (crop.getPixel(60, 40) >> 16 & 0xff) - 60, top = (crop.getPixel(60, 40) >> 8 & 0xff) / 2 - 40;
        // Crop pixel (60, 40) comes from source (left+60, top+40), so subtracting gives the crop's
        // offset. For example, red 100 and green 100 give left 40 and top 10.
        assertTrue("crop at " + left + "," + top, Math.abs(left - 40) <= 2 && Math.abs(top - 10) <= 2);
        for (int y = 0; y < crop.getHeight(); y++) {
            for (int x = 0; x < crop.getWidth(); x++) {
                // This is 1 on the diamond's edge, centred at (100, 50) with half-widths 60 and
                // 40, and below 1 inside it. For example, crop (0, 40) with left 40 and top 10
                // maps to source (40, 50), which gives 60/60 + 0 = 1.
                float diamond = Math.abs(x + left - 100) / 60f + Math.abs(y + top - 50) / 40f;
                // Pixels within 5% of the edge are checked by neither branch, since the path's
                // edge may be blended there.
                if (diamond < 0.95f) assertEquals(x + "," + y, sourceColor(x + left, y + top), crop.getPixel(x, y));
                // Only alpha is compared outside the path, so any colour left in fully transparent
                // pixels is ignored.
                if (diamond > 1.05f) assertEquals(x + "," + y, 0, crop.getPixel(x, y) >>> 24);
            }
        }
    }

    /** Adjust opens the mask eraser on the lasso's mask; a stroke erases more, done saves the image. */
    @Test
    public void maskEraserSavesTheImageThroughTheAdjustedMask() throws Exception {
        FreeHandCroppingActivity activity = lasso(false);
        // The neutral button is the adjust path, which must start the mask eraser for a result
        // instead of finishing.
        press(AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaskEraserActivity.class.getName(), started.intent.getComponent().getClassName());
        // The eraser is built from the exact intent the cropper started, so it receives the
        // lasso's mask as handed over.
        MaskEraserActivity eraser = Robolectric.buildActivity(MaskEraserActivity.class, started.intent).setup().get();

        View maskView = eraser.findViewById(R.id.mask_eraser_view);
        // The view is laid out at the image's 200x100, and the test then reads the touch
        // coordinates below as image pixels.
        maskView.layout(0, 0, 200, 100);
        // Erase mode is selected before the stroke; otherwise the drag would not remove mask.
        eraser.findViewById(R.id.erase_button).performClick();
        // This horizontal stroke from x 60 to 80 along y 50 lies inside the diamond, so it removes
        // area that the lasso kept.
        touch(maskView, MotionEvent.ACTION_DOWN, 60, 50);
        touch(maskView, MotionEvent.ACTION_MOVE, 80, 50);
        touch(maskView, MotionEvent.ACTION_UP, 80, 50);
        eraser.findViewById(R.id.crop_ok_tick).performClick();

        Intent result = shadowOf(eraser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("mask_eraser_bitmap")).getPath());
        // The saved image keeps the full source size, not the 120x80 crop bounds.
        assertEquals(200, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(0, out.getPixel(10, 10) >>> 24); // outside the lasso
        assertEquals(0, out.getPixel(70, 50) >>> 24); // erased
        // (130, 50) lies inside the diamond and away from the stroke, so it keeps the exact source
        // colour.
        assertEquals(sourceColor(130, 50), out.getPixel(130, 50));
        // Handing the eraser's result back must make the cropper finish with that same Uri under
        // its own result key.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(result.getParcelableExtra("mask_eraser_bitmap"),
                shadowOf(activity).getResultIntent().getParcelableExtra("hand_crop_image_uri"));
    }

    /** An outline whose finger lifts back on its start point is cropped too. */
    @Test
    public void outlineClosedOnItsStartPointIsCropped() throws Exception {
        // The path ends where it began, with no trailing segment past the start point.
        FreeHandCroppingActivity activity = lasso(true);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Opens the lasso screen the way the cropper's callers do and draws a diamond. */
    private static FreeHandCroppingActivity lasso(boolean liftOnStart) throws Exception {
        // The source is built row by row with the coordinate colours and written as a lossless PNG
        // so that the colours survive exactly.
        int[] px = new int[200 * 100];
        for (int y = 0; y < 100; y++) for (int x = 0; x < 200; x++) px[y * 200 + x] = sourceColor(x, y);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lasso.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A bare host activity calls startCropActivity the way real callers do, and the intent it
        // starts is captured.
        Activity host = Robolectric.setupActivity(Activity.class);
        FreeHandCroppingActivity.startCropActivity(host, new StickerRequest.Builder().build(), Uri.fromFile(file));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        FreeHandCroppingActivity activity = Robolectric.buildActivity(FreeHandCroppingActivity.class, intent).setup().get();
        View cropView = ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0);
        cropView.layout(0, 0, 200, 100);
        // One draw pass over an offscreen canvas runs the view's drawing code before touches
        // arrive.
        cropView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        // Round the diamond, and unless liftOnStart on along its first side, away from the start.
        int[][] corners = {{100, 10}, {160, 50}, {100, 90}, {40, 50}, {100, 10}, {130, 30}};
        // Corners 0..4 go round the diamond back to its top (100, 10). Index 5 continues halfway
        // down the first side to (130, 30). liftOnStart stops at index 4, so the finger lifts on
        // the start point.
        int last = liftOnStart ? corners.length - 2 : corners.length - 1;
        touch(cropView, MotionEvent.ACTION_DOWN, 100, 10);
        for (int c = 1; c <= last; c++) {
            for (int i = 1; i <= 10; i++) {
                // Each side is split into ten moves by integer interpolation. For example, the
                // step i=1 from (100,10) toward (160,50) gives (106, 14).
                int x = corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * i / 10;
                int y = corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * i / 10;
                touch(cropView, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        // The lift happens at the last corner reached, which is the start point when liftOnStart
        // is set.
        touch(cropView, MotionEvent.ACTION_UP, corners[last][0], corners[last][1]);
        // The main looper is idled so that the confirmation dialog, if it is posted, exists before
        // press() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A button of the crop confirmation dialog. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the click's posted work, such as setting the result or starting the eraser,
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, int x, int y) {
        // The down time and event time are the same moment, with no meta keys; each call creates a
        // fresh MotionEvent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
