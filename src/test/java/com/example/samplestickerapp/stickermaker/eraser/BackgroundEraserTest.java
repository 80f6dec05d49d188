/*
 * Checks that a finger stroke on the eraser screen makes the stroked pixels of the saved image
 * transparent while untouched pixels keep their colour. A solid red 200x200 PNG is written to the
 * cache and passed as the "input" extra. The stroke is sent as touch events whose view coordinates
 * come from the activity's zoom and translation. The toolbar's buttons are then clicked, the main
 * looper is pumped until the activity finishes, and the file in its result's "output" extra is
 * decoded and sampled.
 */
package com.example.samplestickerapp.stickermaker.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.samplestickerapp.stickermaker.CustomCropActivityTest;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 23 (eraser): a stroke over the image comes back as transparent pixels under "output". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CustomCropActivityTest.DecodingMedia.class)
public class BackgroundEraserTest {
    @Test
    public void strokeErasesPixelsToTransparent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A single opaque colour makes an erased pixel easy to tell apart: its alpha drops to zero
        // while the rest of the image stays exactly red.
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File input = new File(context.getCacheDir(), "bg_before_erase.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BackgroundEraserActivity activity = Robolectric.buildActivity(BackgroundEraserActivity.class,
                new Intent(context, BackgroundEraserActivity.class).putExtra("input", Uri.fromFile(input)))
                .setup().get();

        // a stroke along image row 100; the brush acts 250 px above the finger
        View image = activity.findViewById(R.id.drawingImageView);
        float zoom = activity.getImageZoom();
        PointF t = activity.getImageTranslation();
        // Image coordinates map to view coordinates as value * zoom + translation, plus the brush
        // offset on y; with zoom 2 and t.y 30, row 100 becomes 200 + 30 + 250 = 480.
        float y = 100 * zoom + t.y + 250;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10 * zoom + t.x, y, 0));
        // Moves every 5 image pixels from column 10 to 190, so the stroke covers nearly the full
        // 200-pixel width along row 100.
        for (int x = 10; x <= 190; x += 5) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x * zoom + t.x, y, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 190 * zoom + t.x, y, 0));

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Every Button child of the toolbar is clicked, so the one that confirms the erase is
        // reached without knowing its position.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Button) toolbar.getChildAt(i).performClick();
        }
        // Saving does not finish synchronously; the loop pumps the main looper and sleeps 10 ms up
        // to 500 times, about 5 seconds, and stops as soon as the activity is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Uri output = shadowOf(activity).getResultIntent().getParcelableExtra("output");
        assertNotNull(output);
        Bitmap result = BitmapFactory.decodeFile(output.getPath());
        // Pixel (100, 100) lies on the stroke and must be fully transparent, while (100, 180) lies
        // 80 rows below it and must still be exact red.
        assertEquals(0, Color.alpha(result.getPixel(100, 100)));
        assertEquals(Color.RED, result.getPixel(100, 180));
    }
}
