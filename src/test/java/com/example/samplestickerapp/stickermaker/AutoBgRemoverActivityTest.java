/*
 * Checks AutoBgRemoverActivity on a made-up image: a 120x80 off-white field with a 40x40 blue
 * square in the middle, saved as a PNG and passed in the auto_crop_image_uri extra. The
 * FileUriImageView shadow makes ImageView.setImageURI decode the file, so cropImageView gets a
 * drawable. The test waits for that, or for the activity finishing, and then confirms with
 * crop_ok_tick. The result uri, returned under the same extra, must point to a bitmap whose
 * corners are fully transparent and whose centre keeps the exact subject colour.
 */
package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.stickermaker.autobgremover.AutoBgRemoverActivity;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;

/** Job 19: automatic background removal clears a flat background around the subject. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoBgRemoverActivityTest.FileUriImageView.class)
public class AutoBgRemoverActivityTest {
    /** Robolectric's legacy ImageDecoder cannot read file uris; this decodes them for ImageView. */
    @Implements(ImageView.class)
    public static class FileUriImageView extends ShadowView {
        /**
         * RealObject injects the ImageView being shadowed so the override can call its real
         * setImageBitmap.
         */
        @RealObject
        ImageView real;

        @Implementation
        protected void setImageURI(Uri uri) {
            // A null uri clears the image. Otherwise the file at the uri's path is decoded, so
            // this handles file uris only.
            real.setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    @Test
    public void flatBackgroundBecomesTransparentAndSubjectStays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int[] px = new int[120 * 80];
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                // The subject spans x 40..79 and y 20..59, so (60, 40) lies inside it while (5, 5)
                // and (110, 70) are background.
                boolean subject = x >= 40 && x < 80 && y >= 20 && y < 60;
                px[y * 120 + x] = subject ? 0xff2040c0 : 0xfff4f4f0;
            }
        }
        Bitmap image = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        image.setPixels(px, 0, 120, 0, 0, 120, 80);
        File file = new File(context.getCacheDir(), "flat.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the exact colours are read back.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(context, AutoBgRemoverActivity.class).putExtra("auto_crop_image_uri", Uri.fromFile(file));
        AutoBgRemoverActivity activity = Robolectric.buildActivity(AutoBgRemoverActivity.class, intent).setup().get();
        // The wait also ends if the activity finishes, so a failed load does not hold the test
        // until timeout.
        TestSupport.waitFor("the image", () -> ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable() != null || activity.isFinishing());
        activity.findViewById(R.id.crop_ok_tick).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri result = shadow.getResultIntent().getParcelableExtra("auto_crop_image_uri");
        Bitmap cleared = BitmapFactory.decodeFile(result.getPath());
        // An unsigned shift right by 24 leaves just the alpha byte, and 0 means fully transparent.
        assertEquals(0, cleared.getPixel(5, 5) >>> 24);
        assertEquals(0, cleared.getPixel(110, 70) >>> 24);
        assertEquals(0xff2040c0, cleared.getPixel(60, 40));
    }
}
