/*
 * Checks that GifCropActivity turns a three-frame GIF into an animated WebP and hands it to the
 * photo editor. The GIF is copied from test resources into the cache and wrapped in an
 * animated-only, GIF-source StickerRequest. The test then selects the circle crop and presses the
 * toolbar's primary button. The conversion finishes asynchronously, so the test polls for the
 * started editor activity and then inspects the request it was given and the WebP file on disk.
 */
package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.google.webp.libwebpJNI;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.config.AppConfig;
import source.StickerSourceType;

/** Job 20: a GIF is cropped and converted to an animated WebP sticker for the editor. */
@RunWith(RobolectricTestRunner.class)
public class GifCropActivityTest {
    @Test
    public void threeFrameGifBecomesAnimatedWebpWithThreeFramesForTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppConfig is initialised with the application before the activity is built.
        AppConfig.init(context);
        File gif = new File(context.getCacheDir(), "three.gif");
        // The GIF comes from the test classpath, and REPLACE_EXISTING lets the copy overwrite a
        // file left in the cache.
        try (InputStream in = getClass().getResourceAsStream("/maker/three_frames.gif")) {
            Files.copy(in, gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        StickerRequest request = new StickerRequest.Builder()
                .setAnimatedStickersOnly(true)
                .setSourceType(StickerSourceType.GIF)
                .setSourceFileUri(Uri.parse(gif.getPath()))
                .build();
        Intent intent = new Intent(context, GifCropActivity.class).putExtra("sticker_request_options", request);
        GifCropActivity activity = Robolectric.buildActivity(GifCropActivity.class, intent).setup().get();

        activity.findViewById(R.id.circleCrop).performClick();
        ((EditorToolBar) activity.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        ShadowActivity.IntentForResult editor = null;
        // The loop polls up to 300 times at 20 ms, which is about six seconds, idling the main
        // looper so posted callbacks can start the editor. If nothing starts, editor stays null
        // and the next assert fails with a NullPointerException.
        for (int i = 0; i < 300 && editor == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(activity).getNextStartedActivityForResult();
        }

        assertEquals(EditImageActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor must be started for a result with request code 2112.
        assertEquals(2112, editor.requestCode);
        StickerRequest handed = (StickerRequest) editor.intent.getSerializableExtra("sticker_request_options");
        // The request handed to the editor is marked selected, and its cropped Uri points at the
        // converted file.
        assertTrue(handed.isSelected());
        File webp = new File(handed.getCroppedFileUri().getPath());
        // The conversion writes to a fixed path under the files directory,
        // animatedWebp/converted.webp.
        assertEquals(new File(context.getFilesDir(), "animatedWebp/converted.webp"), webp);
        assertTrue(WebpUtils.isAnimated(webp));
        byte[] bytes = Files.readAllBytes(webp.toPath());
        // libwebp counts the encoded frames, which must match the GIF's three.
        assertEquals(3, libwebpJNI.getFrameCount(bytes, bytes.length));
    }
}
