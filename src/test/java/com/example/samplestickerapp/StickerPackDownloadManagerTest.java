/*
 * Serves pack zips from a local HttpServer and downloads them with StickerPackDownloadManager,
 * recording each listener callback in events as "ok id" or "error id message". Before each test
 * the manager's static instance is cleared by reflection, so every test gets a new manager holding
 * only its own listener. download starts one transfer and polls the main looper until a callback
 * arrives. The checks cover the unpacked files, removal of the zip, isPackDownloaded, and the
 * store link's referrer, whose campaign is taken from the remote config value "group".
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 8: a pack zip downloads into filesDir/stickerpacks/<id>/; one without contents.json is dropped. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackDownloadManagerTest {
    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    /**
     * The arguments alternate between an entry name and its text, so an odd count throws at
     * namesAndContents[i + 1].
     */
    static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // getInstance keeps the manager in a static field, so without clearing it a manager and
        // listeners from an earlier test would be reused and extra events would be recorded.
        Field instance = StickerPackDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the system choose a free port, which download later reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packs/", exchange -> {
            // For example, /packs/cats.zip gives the id "cats".
            String id = exchange.getRequestURI().getPath().replace("/packs/", "").replace(".zip", "");
            byte[] body;
            try {
                // Only "cats" gets a referrer. Its %3D and %26 keep it as one query parameter,
                // which decodes to utm_source=store&utm_campaign=old.
                String referrer = id.equals("cats") ? "&referrer=utm_source%3Dstore%26utm_campaign%3Dold" : "";
                // Every id except "empty" gets a full zip whose contents.json always describes the
                // pack "cats"; "empty" gets a zip holding only a sticker file.
                body = !id.equals("empty") ? zip("contents.json", "{\"android_play_store_link\":"
                        + "\"https://play.google.com/store/apps/details?id=x" + referrer + "\","
                        + "\"sticker_packs\":[{\"identifier\":\"cats\",\"name\":\"Cats\",\"publisher\":\"Pub\",\"tray_image_file\":\"tray.png\","
                        + "\"stickers\":[{\"image_file\":\"1.webp\",\"emojis\":[]}]}]}", "tray.png", "t", "1.webp", "w")
                        : zip("1.webp", "w");
            } catch (Exception e) {
                // The handler cannot throw the checked exception from zip, so it is wrapped.
                throw new RuntimeException(e);
            }
            // The body is already complete in memory, so its exact length is sent as the content
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Tests set "group" in remote config, and resetting it keeps that value out of the next
        // test.
        FirebaseRemoteConfig.reset();
    }

    private StickerPackDownloadManager download(String id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerPackDownloadManager manager = StickerPackDownloadManager.getInstance(context);
        manager.addListener(new StickerPackDownloadManager.DownloadListener() {
            public void onDownloadProgress(String identifier, float progress) {}
            public void onDownloadSuccess(String identifier) { events.add("ok " + identifier); }
            public void onDownloadError(String identifier, String message) { events.add("error " + identifier + " " + message); }
        });
        manager.startDownload(id, "http://127.0.0.1:" + server.getAddress().getPort() + "/packs/" + id + ".zip");
        // The loop polls up to 500 times at 10 ms, about 5 seconds, and stops at the first event.
        // The download runs on another thread, and the callbacks only arrive once the main looper
        // is idled.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager;
    }

    @Test
    public void packIsUnpackedAndItsReferrerGetsTheGroup() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("group", "g2");
        StickerPackDownloadManager manager = download("cats");
        assertEquals("[ok cats]", events.toString());
        File packs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickerpacks");
        assertTrue(new File(packs, "cats/contents.json").exists());
        // Only the unpacked directory stays under stickerpacks; the downloaded zip is not left
        // there.
        assertFalse(new File(packs, "cats.zip").exists());
        assertTrue(manager.isPackDownloaded("cats"));
        StickerPack pack = StickerPackLoader.loadPack(RuntimeEnvironment.getApplication(), "cats");
        // The served referrer decodes to utm_source=store&utm_campaign=old. With group "g2" the
        // campaign becomes g2 and the source stays, giving utm_source=store&utm_campaign=g2.
        assertEquals("utm_source=store&utm_campaign=g2", Uri.parse(pack.androidPlayStoreLink).getQueryParameter("referrer"));
    }

    @Test
    public void packWhoseStoreLinkHasNoReferrerIsDownloaded() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("group", "g2");
        // dogs gets the same zip, but its store link has no referrer, and the download must still
        // succeed.
        download("dogs");
        assertEquals("[ok dogs]", events.toString());
    }

    @Test
    public void zipWithoutContentsIsDropped() throws Exception {
        StickerPackDownloadManager manager = download("empty");
        Context context = RuntimeEnvironment.getApplication();
        // The listener receives the generic please_try_again text, and neither a pack directory
        // nor a downloaded flag is left behind.
        assertEquals("[error empty " + context.getString(R.string.please_try_again) + "]", events.toString());
        assertFalse(new File(context.getFilesDir(), "stickerpacks/empty").exists());
        assertFalse(manager.isPackDownloaded("empty"));
    }
}
