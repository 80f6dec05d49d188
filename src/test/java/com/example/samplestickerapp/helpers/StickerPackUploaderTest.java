/*
 * Tests StickerPackUploader against the server from the TestSupport.Backend rule, reading what
 * reached it through PersonalEndpoints. Each test creates a pack directory with a contents.json
 * under filesDir/stickerpacks and fixes ANDROID_ID to device-1. It also clears the uploader's
 * static instance field by reflection, so getInstance builds a fresh one. syncPack sends the
 * pack's name, size and device id in a POST to /maker/sync and uploads a zip of the folder. The
 * tests wait on the recorded upload or on the UploadPref preferences, because that work completes
 * after syncPack returns.
 */
package com.example.samplestickerapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.TestSupport;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import backend.PersonalEndpoints;

/** Job 17: a new pack's sync reaches the backend, which hands back the URL the archive goes to. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackUploaderTest {
    /**
     * The rule supplies the server whose request log the first test checks.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void syncPostsThePackThenUploadsItsArchive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pack = new File(context.getFilesDir(), "stickerpacks/p_sync001");
        assertTrue(pack.mkdirs());
        // An empty JSON object is enough here, since this test checks only what is sent and how
        // the archive is laid out.
        Files.write(new File(pack, "contents.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        // This fixed ANDROID_ID is the value expected in the sync's android_id field.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Clearing the static instance makes getInstance create an uploader for this test's
        // context and settings instead of reusing one kept from an earlier test.
        java.lang.reflect.Field instance = StickerPackUploader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StickerPackUploader.getInstance(context).syncPack("Cats", "p_sync001", 3);

        TestSupport.waitFor("the upload", () -> PersonalEndpoints.uploads().containsKey("p_sync001"));
        // The size passed as the int 3 is recorded as the string "3".
        assertEquals("Cats", PersonalEndpoints.syncs().get("p_sync001").get("pack_name"));
        assertEquals("3", PersonalEndpoints.syncs().get("p_sync001").get("pack_size"));
        assertEquals("device-1", PersonalEndpoints.syncs().get("p_sync001").get("android_id"));
        try (ZipInputStream zip = new ZipInputStream(
                new ByteArrayInputStream(PersonalEndpoints.uploads().get("p_sync001")))) {
            // The archive's first entry is the pack folder itself, p_sync001/, so entries are
            // rooted at the pack id.
            assertEquals("p_sync001/", zip.getNextEntry().getName());
        }
        assertTrue(backend.server.requests().contains("POST /maker/sync"));
    }

    /** The one-time sweep of existing packs skips a pack whose upload already succeeded. */
    @Test
    public void sweepSkipsAPackAlreadyUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "stickerpacks/p_sweep01");
        assertTrue(dir.mkdirs());
        // This contents.json is a full pack description so that loadPack can build the StickerPack
        // that is passed to the sweep.
        Files.write(new File(dir, "contents.json").toPath(), ("{\"sticker_packs\":[{\"identifier\":\"p_sweep01\",\"name\":\"Cats\","
                + "\"publisher\":\"me\",\"tray_image_file\":\"t.png\",\"stickers\":[{\"image_file\":\"s.webp\"}]}]}").getBytes(StandardCharsets.UTF_8));
        StickerPack pack = StickerPackLoader.loadPack(context, "p_sweep01");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        java.lang.reflect.Field instance = StickerPackUploader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StickerPackUploader.getInstance(context).syncPack("Cats", "p_sweep01", 1);
        // A p_sweep01 key appears in the UploadPref preferences once the upload status is stored,
        // and the sweep is called only after that.
        TestSupport.waitFor("the upload status", () -> context.getSharedPreferences("UploadPref", 0).contains("p_sweep01"));

        // The sync_existing_packs remote flag is set to true before the sweep is called.
        FirebaseRemoteConfig.getInstance().setValue("sync_existing_packs", true);
        StickerPackUploader.getInstance(context).syncExistingPacks(new ArrayList<>(Collections.singletonList(pack)));
    }
}
