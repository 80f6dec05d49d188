/*
 * Seeds a personal pack that holds one sticker, shares a 640x480 red PNG into SharedImageGetting,
 * taps the first pack, and runs the StickerMakerActivity that the tap starts so it saves the new
 * sticker. The pack is then reloaded through StickerPackLoader, and its newest sticker is checked
 * for a WebP header, a 512x512 size and transparent bands around the photo. NATIVE graphics mode
 * makes compress, decodeFile and getPixel work on real pixel data, and the pixel checks rely on
 * that.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.StickerMakerActivityTest;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Job 15: a shared image becomes a 512x512 WebP sticker of the personal pack the user picks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedImageGettingTest {

    @Test
    public void sharedImageJoinsThePickedPackAsA512WebpSticker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The pack starts with exactly one sticker, so a count of two afterwards means the share
        // added exactly one.
        StickerMakerActivityTest.open(context, "p_share01", true, StickerMakerActivityTest.sticker(context, "s.webp"));
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File shared = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        // The shared file is attached as raw-Uri ClipData on an ACTION_SEND intent typed
        // image/png.
        send.setClipData(ClipData.newRawUri("photo", Uri.fromFile(shared)));
        SharedImageGetting chooser = Robolectric.buildActivity(SharedImageGetting.class, send).setup().get();

        RecyclerView packs = chooser.findViewById(R.id.personal_list);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition(0) would return null.
        packs.measure(0, 0);
        packs.layout(0, 0, 1080, 1920);
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a pack only starts the editor; the sticker is written when that intent's
        // activity is built and the main looper is idled.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StickerMakerActivity.class.getName(), editor.getComponent().getClassName());
        Robolectric.buildActivity(StickerMakerActivity.class, editor).setup();
        shadowOf(Looper.getMainLooper()).idle();

        StickerPack pack = StickerPackLoader.loadPack(context, "p_share01");
        assertEquals(2, pack.getRealStickers().size());
        // The newest sticker comes first.
        File sticker = new File(context.getFilesDir(), "stickerpacks/p_share01/"
                + pack.getRealStickers().get(0).getImageFileName());
        byte[] bytes = Files.readAllBytes(sticker.toPath());
        // A WebP file is a RIFF container: bytes 0 to 3 read "RIFF", bytes 4 to 7 hold a size, and
        // bytes 8 to 11 read "WEBP".
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        // The 4:3 photo sits in the middle; the bands above and below are transparent.
        assertEquals(Color.RED, saved.getPixel(256, 256));
        // A 640x480 image fitted to 512 wide becomes 512x384, which leaves 64-pixel bands at the
        // top and bottom; y=10 falls in the top band and y=256 falls inside the photo.
        assertEquals(0, Color.alpha(saved.getPixel(256, 10)));
    }
}
