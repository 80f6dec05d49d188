/*
 * Runs a picked image through CustomCropActivity to the photo editor. The test writes a 600x400
 * solid red PNG, sets skip_multi_crop to true in remote config, and calls startCropActivity from a
 * plain host activity. The intent that call started on the host is then used to build the crop
 * activity directly. After choosing circle crop and confirming, the test reads the StickerRequest
 * handed to EditImageActivity and decodes its cropped file. The DecodingMedia shadow makes
 * MediaStore.Images.Media.getBitmap decode the real file. AppConfig is initialised before each
 * test and remote config is reset after it.
 */
package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.config.AppConfig;
import source.StickerSourceType;

/** Job 19: a picked image is cropped to a 512x512 PNG sticker and handed to the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomCropActivityTest.DecodingMedia.class)
public class CustomCropActivityTest {
    /**
     * Robolectric's MediaStore.Images.Media.getBitmap returns a blank 100x100; this decodes the file.
     * BackgroundEraserTest uses it too.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Opens the uri through the given resolver, so any uri the resolver can open is decoded.
         * The stream closes when the method returns.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void setUp() {
        // AppConfig is initialised before the test writes skip_multi_crop and before any screen is
        // built.
        AppConfig.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resets remote config after each test because the test sets skip_multi_crop on its
        // instance.
        FirebaseRemoteConfig.reset();
    }

    @Test
    public void circleCropOfWidePngIs512SquareWithTransparentCornersAndOpensEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "wide.png");
        int[] red = new int[600 * 400];
        // Every pixel is opaque red, so any transparency in the result comes from the crop.
        java.util.Arrays.fill(red, 0xffff0000);
        Bitmap wide = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        wide.setPixels(red, 0, 600, 0, 0, 600, 400);
        try (FileOutputStream out = new FileOutputStream(source)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseRemoteConfig.getInstance().setValue("skip_multi_crop", true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerRequest request = new StickerRequest.Builder()
                .setSourceType(StickerSourceType.IMAGE)
                .setSourceFileUri(Uri.fromFile(source))
                .build();
        CustomCropActivity.startCropActivity(host, request);
        // Robolectric records the intent startCropActivity started for result on the host, and the
        // crop activity is built from it.
        Intent cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;

        CustomCropActivity crop = Robolectric.buildActivity(CustomCropActivity.class, cropIntent).setup().get();
        assertEquals("Next", ((com.example.samplestickerapp.stickermaker.widgets.EditorToolBar)
                crop.findViewById(com.stickify.stickermaker.R.id.toolbar)).getPrimaryButton().getText().toString());
        // Circle crop is chosen before confirming, which is what leaves the corners transparent
        // below.
        crop.findViewById(com.stickify.stickermaker.R.id.circle_crop).performClick();
        crop.findViewById(com.stickify.stickermaker.R.id.crop_ok_tick).performClick();

        Intent editor = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // The request travels as a serializable extra under sticker_request_options, and its
        // cropped file uri points to the written sticker.
        StickerRequest handed = (StickerRequest) editor.getSerializableExtra("sticker_request_options");
        Bitmap sticker = BitmapFactory.decodeFile(handed.getCroppedFileUri().getPath());
        assertNotNull(sticker);
        // A 600x400 source still yields a 512x512 sticker. The corners (0, 0) and (511, 511) lie
        // outside the circle, so their alpha byte is 0.
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        assertEquals(0, sticker.getPixel(0, 0) >>> 24);
        assertEquals(0, sticker.getPixel(511, 511) >>> 24);
    }
}
