/*
 * Registers StickerContentProvider under its authority, writes two packs into
 * filesDir/stickerpacks, and reads them through the ContentResolver the way WhatsApp does. The
 * reads cover metadata for all packs or for one, a pack's sticker rows, a sticker's raw bytes
 * through openAssetFileDescriptor, and a file's MIME type. Other tests check an unknown
 * identifier, a pack directory with no contents.json, and an asset path that tries to leave the
 * packs directory. writePack is static so StickerPackListActivityTest can seed packs with it too.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 10: WhatsApp reads the packs under filesDir/stickerpacks through the provider. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    /**
     * This must equal the authority the provider is registered with in setUp, since uri() builds
     * every request from it.
     */
    static final String AUTHORITY = "com.stickify.stickermaker.stickercontentprovider";
    private ContentResolver resolver;

    /** Writes filesDir/stickerpacks/<id>/ with a contents.json, a tray image and the stickers. */
    static void writePack(Context context, String id, String name, boolean animated, String... stickers) throws Exception {
        File dir = new File(context.getFilesDir(), "stickerpacks/" + id);
        // mkdirs returns false when the directory already exists, so the isDirectory check lets a
        // pack be written twice into the same files dir.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        StringBuilder list = new StringBuilder();
        for (String s : stickers) {
            if (list.length() > 0) list.append(',');
            // Entries are joined with commas, and every sticker gets the same two escaped emoji
            // entries.
            list.append("{\"image_file\":\"").append(s).append("\",\"emojis\":[\"\\ud83d\\ude00\",\"\\ud83d\\udc4d\"]}");
            // Each sticker file holds "webp-" followed by its own name, so the bytes read back
            // show which file was served.
            Files.write(new File(dir, s).toPath(), ("webp-" + s).getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(dir, "tray.png").toPath(), new byte[] {1, 2, 3});
        // The identifier and name are inserted without JSON escaping, so they must not contain
        // quotes; animated is written as a bare true or false.
        String json = "{\"android_play_store_link\":\"https://play.example/app\",\"ios_app_store_link\":\"\","
                + "\"sticker_packs\":[{\"identifier\":\"" + id + "\",\"name\":\"" + name + "\",\"publisher\":\"Pub\","
                + "\"tray_image_file\":\"tray.png\",\"image_data_version\":\"3\",\"animated_sticker_pack\":" + animated
                + ",\"stickers\":[" + list + "]}]}";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "contents.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Before
    public void setUp() throws Exception {
        // The provider is registered before any pack files exist, so these tests pass only if it
        // reads the directory when queried, not when it is created.
        Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        writePack(context, "cats", "Cats", false, "c1.webp", "c2.webp", "c3.webp");
        writePack(context, "dogs", "Dogs", true, "d1.webp", "d2.webp", "d3.webp");
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    @Test
    public void whatsAppReadsMetadataStickersAndFiles() throws Exception {
        try (Cursor all = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
        try (Cursor one = resolver.query(uri("metadata/dogs"), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("dogs", one.getString(one.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Dogs", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Pub", one.getString(one.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", one.getString(one.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("3", one.getString(one.getColumnIndexOrThrow("image_data_version")));
            // dogs was written with animated=true, and the cursor reports that as the integer 1.
            assertEquals(1, one.getInt(one.getColumnIndexOrThrow("animated_sticker_pack")));
            assertEquals("https://play.example/app", one.getString(one.getColumnIndexOrThrow("android_play_store_link")));
        }
        try (Cursor stickers = resolver.query(uri("stickers/cats"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            assertTrue(stickers.moveToFirst());
            // Column 0 holds the file name and column 1 holds the emojis joined by a single comma
            // with no spaces, for example the two entries from writePack.
            assertEquals("c1.webp", stickers.getString(0));
            assertEquals("\ud83d\ude00,\ud83d\udc4d", stickers.getString(1));
        }
        // The asset path is the pack identifier followed by the file name; matching "webp-c2.webp"
        // proves c2 was served and not c1 or c3.
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri("stickers_asset/cats/c2.webp"), "r");
             FileInputStream in = fd.createInputStream()) {
            assertArrayEquals("webp-c2.webp".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/cats/c2.webp")));
    }

    @Test
    public void unknownPackGivesEmptyCursors() {
        // An unknown pack still gives a non-null cursor, just one with no rows.
        try (Cursor one = resolver.query(uri("metadata/none"), null, null, null, null)) {
            assertNotNull(one);
            assertFalse(one.moveToFirst());
        }
        try (Cursor stickers = resolver.query(uri("stickers/none"), null, null, null, null)) {
            assertEquals(0, stickers.getCount());
        }
    }

    @Test
    public void packDirectoryWithoutContentsIsLeftOutAndPathsCannotClimbOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The directory exists but has no contents.json, so the pack count stays at the two
        // written in setUp.
        assertTrue(new File(context.getFilesDir(), "stickerpacks/broken").mkdirs());
        try (Cursor all = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
        Files.write(new File(context.getFilesDir(), "secret.txt").toPath(), new byte[] {9});
        AssetFileDescriptor fd = null;
        try {
            // %2F is an encoded slash, so the path segment decodes to "../" and points at
            // filesDir/secret.txt. The test passes if the open throws or returns null, and fails
            // only if a descriptor comes back.
            fd = resolver.openAssetFileDescriptor(uri("stickers_asset/..%2F/secret.txt"), "r");
        } catch (Exception expected) {
            // refused either way
        }
        assertNull(fd);
    }
}
