/*
 * Runs the video path end to end. The picker returns a video, TrimmerActivity turns one second of
 * it into an animated WebP, and EditImageActivity's save sheet hands that WebP to
 * StickerMakerActivity, which writes it into a new pack. The clip is 256 zero bytes. Its duration
 * and ten frames are registered with ShadowMediaMetadataRetriever under the picker's copy path, so
 * the trimmer reads those frames. waitFor covers each step that starts its next screen
 * asynchronously. Result code 1221 is then passed back up from editor to trimmer to picker.
 */
package com.example.samplestickerapp.stickermaker;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.example.samplestickerapp.StickerContentProvider;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.TrimmerActivity;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.google.webp.libwebpJNI;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import source.StickerSourceType;

/** Job 21: a second of video picked in the picker becomes an animated sticker in a new pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrimmerActivityTest {
    @Test
    public void pickedVideoGoesThroughTheEditorIntoANewPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.init(context);
        // The read-storage permission is granted up front so the picker can read the chosen file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.stickify.stickermaker.stickercontentprovider");
        File video = new File(context.getCacheDir(), "clip.mp4");
        // The bytes are never decoded, since the metadata and frames below are registered against
        // the file's path.
        Files.write(video.toPath(), new byte[256]);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare caller starts the picker for animated stickers only, and the picker is built from
        // the intent it started.
        new StickerRequest.Builder().setAnimatedStickersOnly(true).startPickerActivity(caller);
        CustomGligarPicker picker = Robolectric.buildActivity(CustomGligarPicker.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // This simulates the picker's own request 202 returning the chosen video.
        shadowOf(picker).callOnActivityResult(202, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult trim = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());

        // The picker's copy of the video: one second of ten frames.
        String copy = trim.intent.getStringExtra(GifCropActivity.videoPathExtra);
        // The trimmer receives a copy of the video, with the same 256-byte length, at a new path.
        assertEquals(256, new File(copy).length());
        // The duration is reported in milliseconds, so 1000 is one second.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (int i = 0; i < 10; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Each frame's red channel steps by 25, from 0 to 225, so the frames differ.
            frame.eraseColor(0xff000000 | (i * 25) << 16);
            // Frames are keyed in microseconds, at 0, 100000 and so on up to 900000, which is one
            // every 0.1 s across the second.
            ShadowMediaMetadataRetriever.addFrame(copy, i * 100_000L, frame);
        }
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim.intent).setup().get();
        // The trimmer's permission request is consumed here, so the next started activity it
        // reports is the editor.
        shadowOf(trimmer).getNextStartedActivityForResult(); // its storage permission request
        shadowOf(trimmer).clickMenuItem(R.id.crop_image_menu_next);
        waitFor(() -> shadowOf(trimmer).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult edit = shadowOf(trimmer).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), edit.intent.getComponent().getClassName());
        StickerRequest request = (StickerRequest) edit.intent.getSerializableExtra("sticker_request_options");
        assertEquals(StickerSourceType.VIDEO, request.getSourceType());
        File webp = new File(request.getCroppedFileUri().getPath());
        byte[] bytes = Files.readAllBytes(webp.toPath());
        // All ten registered frames end up in the WebP handed to the editor.
        assertEquals(10, libwebpJNI.getFrameCount(bytes, bytes.length));

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit.intent).setup().get();
        // The main looper is idled so the editor's posted setup runs before the toolbar is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditorToolBar) editor.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        // The save sheet is added asynchronously, so the test waits for its fragment tag.
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);
        StickerSaveBottomSheet sheet = (StickerSaveBottomSheet) editor.getSupportFragmentManager().findFragmentByTag("save_pack_fragment");
        sheet.getView().findViewById(R.id.save).performClick();
        // The looper is idled after Save so the sheet's work can start the pack editor.
        shadowOf(Looper.getMainLooper()).idle();

        Intent maker = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerMakerActivity.class.getName(), maker.getComponent().getClassName());
        // Setting up the pack editor from that intent is what writes the new pack to disk.
        Robolectric.buildActivity(StickerMakerActivity.class, maker).setup();
        StickerRequest made = (StickerRequest) maker.getSerializableExtra("sticker_request_options");
        StickerPack pack = StickerPackLoader.loadPack(context, made.getStickerPackIdentifier());
        // The pack holds exactly one real sticker, and its file must be animated.
        assertEquals(1, pack.getRealStickers().size());
        File sticker = new File(context.getFilesDir(), "stickerpacks/" + pack.identifier + "/"
                + pack.getRealStickers().get(0).getImageFileName());
        assertTrue(WebpUtils.isAnimated(sticker));

        // The saved sticker (1221) closes the trimmer and then the picker.
        assertEquals(1221, shadowOf(editor).getResultCode());
        // The code is relayed in order: editor to trimmer, then trimmer to picker, and each screen
        // takes on 1221 as its own result.
        shadowOf(trimmer).receiveResult(edit.intent, 1221, null);
        assertEquals(1221, shadowOf(trimmer).getResultCode());
        shadowOf(picker).receiveResult(trim.intent, 1221, null);
        // At the end of the chain the picker finishes with 1221, closing the flow.
        assertTrue(picker.isFinishing());
        assertEquals(1221, shadowOf(picker).getResultCode());
    }
}
