/*
 * Sends a personal pack round the share path and back: the pack is created, shared as a zip,
 * copied out, deleted and then rebuilt by opening the copy in PersonalSharedStickerActivity. Packs
 * and stickers are made with the StickerMakerActivityTest helpers. A second test hands the
 * activity a hand-built zip with an entry whose path climbs out of its pack folder and expects
 * nothing to be written. Native graphics mode gives the tests real bitmap rendering.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.helpers.StickerPackActions;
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
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 15: a shared personal pack goes out as a zip, and the zip opens in the pack editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalSharedStickerActivityTest {

    /**
     * Runs before each test, so file-provider roots recorded by an earlier test are dropped before
     * this test shares files.
     */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * Builds an explicit VIEW intent with a file: uri; setup() runs onCreate, so the archive has
     * been handled by the time the activity is returned.
     */
    private static PersonalSharedStickerActivity open(Context context, File zip) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip), context,
                PersonalSharedStickerActivity.class);
        return Robolectric.buildActivity(PersonalSharedStickerActivity.class, view).setup().get();
    }

    @Test
    public void sharedPackZipOpensInTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerMakerActivityTest.open(context, "p_shared1", true, StickerMakerActivityTest.sticker(context, "s.webp"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // Sharing must start an intent whose EXTRA_STREAM list holds two uris; the first is taken
        // to be the pack zip.
        StickerPackActions.sharePack(host, StickerPackLoader.loadPack(context, "p_shared1"));

        List<Uri> streams = shadowOf(host).getNextStartedActivity()
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        File received = new File(context.getCacheDir(), "received.stickerapp");
        // The content resolver opens the provider uri; the bytes are copied to a plain file so the
        // zip outlives deleting the pack.
        try (InputStream in = context.getContentResolver().openInputStream(streams.get(0))) {
            Files.write(received.toPath(), in.readAllBytes());
        }
        // The pack is deleted first, so the one sticker counted after opening must come from the
        // zip alone.
        StickerMakerActivity.deleteStickerPack(context, "p_shared1");

        PersonalSharedStickerActivity activity = open(context, received);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerMakerActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent carries a StickerRequest under "sticker_request_options" that names
        // the same pack identifier.
        assertEquals("p_shared1", ((StickerRequest) editor.getSerializableExtra("sticker_request_options"))
                .getStickerPackIdentifier());
        assertEquals(1, StickerPackLoader.loadPack(context, "p_shared1").getRealStickers().size());
    }

    @Test
    public void zipWithAnEntryOutsideThePacksIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "evil.stickerapp");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry is an ordinary pack manifest; the next uses ".." twice, so its resolved
            // path lies outside the packs folder.
            out.putNextEntry(new ZipEntry("p_evil/contents.json"));
            out.write("{}".getBytes());
            out.putNextEntry(new ZipEntry("p_evil/../../escaped.txt"));
            out.write("x".getBytes());
        }

        PersonalSharedStickerActivity activity = open(context, zip);

        // Refusal is checked four ways: the error layout shows, the climbing file is absent, no
        // p_evil folder is left, even for the valid entry, and no other activity starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personal_shared_error_layout).getVisibility());
        assertFalse(new File(context.getFilesDir(), "escaped.txt").exists());
        assertFalse(new File(context.getFilesDir(), "stickerpacks/p_evil").exists());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
