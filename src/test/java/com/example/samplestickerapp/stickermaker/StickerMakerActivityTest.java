/*
 * Tests StickerMakerActivity, the pack editor, by opening it as the save sheet does: the
 * StickerRequest carries the pack id, a new-pack flag and the sticker Uris. The pack is then read
 * back from disk through StickerPackLoader and through StickerContentProvider. setUp registers
 * that provider under its authority before each test. The public static helpers sticker() and
 * open() build the inputs. The tests cover padding a new pack, default naming, an unreadable pack,
 * and the free limit on personal packs, including the reward dialog and premium ownership.
 */
package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.example.samplestickerapp.StickerContentProvider;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job 13: the pack editor writes a personal pack that the content provider serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerMakerActivityTest {
    /**
     * The context is set fresh in setUp and used for files, assets, strings and the content
     * resolver.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The authority must match the one in the content Uri the tests query.
        Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.stickify.stickermaker.stickercontentprovider");
    }

    /** A sticker file outside the packs, as the editor hands it over. */
    public static Uri sticker(Context context, String name) throws Exception {
        // The asset is copied into the cache under the given name, so each call yields a separate
        // file holding the same WebP bytes.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getAssets().open("empty_1.webp")) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return Uri.fromFile(file);
    }

    /** Opens the editor the way the save sheet does, with the stickers to add. */
    public static StickerMakerActivity open(Context context, String id, boolean newPack, Uri... stickers) {
        StickerRequest request = new StickerRequest.Builder().setStickerPackIdentifier(id).build();
        // The new-pack flag is set on the built request through its setter rather than the
        // builder.
        request.setNewPack(newPack);
        ArrayList<Uri> uris = new ArrayList<>();
        for (Uri uri : stickers) uris.add(uri);
        request.setFinalStickerUris(uris);
        Intent intent = new Intent(context, StickerMakerActivity.class)
                .putExtra("sticker_request_options", request);
        // The tests read the pack from disk right after this returns, so the editor writes it
        // during create, start and resume.
        return Robolectric.buildActivity(StickerMakerActivity.class, intent).setup().get();
    }

    @Test
    public void newPackFromTwoImagesIsPaddedToThreeAndServed() throws Exception {
        open(context, "p_test001", true, sticker(context, "a.webp"), sticker(context, "b.webp"));

        File dir = new File(context.getFilesDir(), "stickerpacks/p_test001");
        android.graphics.Bitmap tray = android.graphics.BitmapFactory.decodeFile(new File(dir, "tray.png").getPath());
        // The tray icon written for the pack is 96 pixels wide.
        assertEquals(96, tray.getWidth());
        assertTrue(new File(dir, "contents.json").exists());
        StickerPack pack = StickerPackLoader.loadPack(context, "p_test001");
        // Two real stickers are padded with one more, so the pack holds three entries and only two
        // of them are real.
        assertEquals(3, pack.getStickers().size());
        assertEquals(2, pack.getRealStickers().size());
        assertEquals("2", pack.getImageDataVersion());
        for (int i = 0; i < 3; i++) {
            // Every entry, padding included, needs a non-empty image file in the pack directory.
            assertTrue(new File(dir, pack.getStickers().get(i).getImageFileName()).length() > 0);
        }

        Uri stickers = Uri.parse("content://com.stickify.stickermaker.stickercontentprovider/stickers/p_test001");
        try (Cursor cursor = context.getContentResolver().query(stickers, null, null, null, null)) {
            // The provider serves all three entries, padding included.
            assertEquals(3, cursor.getCount());
        }
    }

    @Test
    public void emptyNameGetsTheFirstDefaultNameNoPersonalPackHas() throws Exception {
        open(context, "p_test002", true, sticker(context, "c.webp"));
        // Both packs are created without a name. The first gets the plain default name; the
        // second, seeing that name taken, gets the numbered form with 1.
        open(context, "p_test003", true, sticker(context, "d.webp"));

        String first = StickerPackLoader.loadPack(context, "p_test002").getName();
        assertEquals(context.getString(com.stickify.stickermaker.R.string.default_sticker_pack_name), first);
        assertEquals(context.getString(com.stickify.stickermaker.R.string.default_sticker_pack_name_numbered, 1),
                StickerPackLoader.loadPack(context, "p_test003").getName());
    }

    /** A pack that can't be read from disk closes the editor instead of crashing it. */
    @Test
    public void unreadablePackClosesTheEditor() {
        // p_missing is not on disk and is not a new pack, so the editor has nothing to load and
        // must finish.
        assertTrue(open(context, "p_missing", false).isFinishing());
    }

    /** The served config's free limit of personal packs: past it an unpaid user gets the reward dialog, a paid one the picker. */
    @Test
    public void addTileOpensThePickerUntilTheFreePackLimitThenOnlyForPremium() throws Exception {
        StickerMakerActivity editor = open(context, "p_test004", true, sticker(context, "e.webp"));
        androidx.recyclerview.widget.RecyclerView grid = editor.findViewById(com.stickify.stickermaker.R.id.stickers_recyclerview);
        // Measuring with zero specs (UNSPECIFIED) and then laying out creates the view holders.
        // Position 0 is the add tile that the clicks target.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CustomGligarPicker.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // The free limit comes from the remote config key create_limit. p_test004 already counts
        // as one pack, so the loop adds limit-1 more packs to reach it.
        long limit = FirebaseRemoteConfig.getInstance().getLong("create_limit");
        for (int i = 1; i < limit; i++) open(context, "p_limit" + i, true, sticker(context, i + ".webp"));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // At the limit, a click starts no activity and shows the reward dialog instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        android.app.Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(com.stickify.stickermaker.R.id.buyPremiumButton).performClick();
        ShadowLooper.idleMainLooper();
        // Without ownership, the buy button leaves the dialog showing its reward view, and the add
        // tile still opens nothing.
        assertEquals(View.VISIBLE, reward.findViewById(com.stickify.stickermaker.R.id.rewardAdDialog).getVisibility());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Premium ownership is set on the billing client for this part only; the finally block
        // resets it so later tests start unowned.
        BillingClient.setOwned("premium", true);
        try {
            reward.findViewById(com.stickify.stickermaker.R.id.buyPremiumButton).performClick();
            ShadowLooper.idleMainLooper();
            // Once ownership is found, the dialog switches to its well-done view, and the add tile
            // opens the picker again.
            assertEquals(View.VISIBLE, reward.findViewById(com.stickify.stickermaker.R.id.welldone_layout).getVisibility());
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(CustomGligarPicker.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BillingClient.reset();
        }
    }
}
