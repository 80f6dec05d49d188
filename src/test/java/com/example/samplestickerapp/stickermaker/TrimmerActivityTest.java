package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.TrimmerActivity;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.google.webp.libwebpJNI;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job 21: a trimmed second of video comes back from the trimmer as an animated WebP. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    @Test
    public void trimmedVideoBecomesAnimatedWebpReturnedToThePicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[256]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (int i = 0; i < 10; i++) {
            int[] px = new int[64 * 48];
            java.util.Arrays.fill(px, 0xff000000 | (i * 25) << 16);
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.setPixels(px, 0, 64, 0, 0, 64, 48);
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), i * 100_000L, frame);
        }
        Intent intent = new Intent(context, TrimmerActivity.class)
                .putExtra("sticker_request_options", new StickerRequest.Builder().setAnimatedStickersOnly(true).build())
                .putExtra(GifCropActivity.videoPathExtra, video.getPath());
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();

        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_next);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> uris = (ArrayList<Uri>) shadowOf(activity).getResultIntent().getSerializableExtra("edit_image_uri");
        File webp = new File(uris.get(0).getPath());
        assertEquals(new File(context.getCacheDir(), "temp.webp"), webp);
        assertTrue(WebpUtils.isAnimated(webp));
        byte[] bytes = Files.readAllBytes(webp.toPath());
        assertEquals(10, libwebpJNI.getFrameCount(bytes, bytes.length));
    }
}
