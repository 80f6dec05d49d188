package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.samplestickerapp.stickermaker.CustomCropActivity;
import com.example.samplestickerapp.stickermaker.GifCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A shared file goes to the cropper its content calls for, whatever MIME type it was sent as. */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaActivityTest {

    private static Intent share(Context context, String name, byte[] content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content);
        SharedMediaActivity activity = Robolectric.buildActivity(SharedMediaActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get();
        return TestSupport.awaitStarted(activity);
    }

    @Test
    public void gifGoesToTheGifCropperAndAStillImageToTheCropper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The content is the GIF89a signature followed by filler text, not a decodable GIF.
        Intent gif = share(context, "a.gif", "GIF89a-frames".getBytes());
        assertEquals(GifCropActivity.class.getName(), gif.getComponent().getClassName());
        // A real PNG from the app's own drawables gives still-image content that decodes.
        byte[] png = context.getResources().openRawResource(
                com.stickify.stickermaker.R.drawable.share_pack_instruction).readAllBytes();
        Intent image = share(context, "b.png", png);
        assertEquals(CustomCropActivity.class.getName(), image.getComponent().getClassName());
    }
}
