/*
 * Covers CustomGligarPicker from the home screen inward. openPicker starts HomeActivity on the
 * personal tab, clicks its create pseudo-view and taps the animated or static button in the
 * create_sheet fragment. It then checks that the sheet is gone and that home started the picker
 * with request code 2112, and builds the picker from that intent. Each test feeds the picker
 * activity results directly, using 202 for a gallery pick, 81 for a web image, 82 for a recorded
 * video and 2112 for a finished sticker. The files handed over are zero-filled bytes in the cache
 * dir, since only routing, source types, paths and lengths are checked.
 */
package com.example.samplestickerapp.stickermaker;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.CreateNewBSFragment;
import com.example.samplestickerapp.HomeActivity;
import com.example.samplestickerapp.StickerTabPagerAdapter;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.ads.RewardedAdManager;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.stickify.stickermaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import source.StickerSourceType;

/** Job 18: home's create sheet opens the picker, and each source it offers hands its pick on. */
@RunWith(RobolectricTestRunner.class)
public class CustomGligarPickerTest {
    /**
     * The backend rule is in place for HomeActivity, which openPicker starts in every test.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private Context context;

    @Before
    public void setUp() {
        // AppConfig is initialised and READ_EXTERNAL_STORAGE is granted before the home screen
        // starts, so the picker opens with storage access already granted.
        context = RuntimeEnvironment.getApplication();
        AppConfig.init(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Home's personal tab: its create button shows the create sheet, whose choice opens the picker. */
    private CustomGligarPicker openPicker(boolean animated) throws InterruptedException {
        Intent personal = new Intent().putExtra("tab_to_open_home_screen", StickerTabPagerAdapter.TabType.TAB_PERSONAL);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, personal).setup().get();
        // openPicker waits for the pseudo-view to appear before clicking it.
        waitFor(() -> home.findViewById(R.id.llInstructionCreateNewClickPseudoView) != null);
        home.findViewById(R.id.llInstructionCreateNewClickPseudoView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("create_sheet");
        assertTrue(sheet instanceof CreateNewBSFragment);
        sheet.getView().findViewById(animated ? R.id.create_anim_button : R.id.create_static_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup shows that the sheet dismissed itself after the choice.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("create_sheet"));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2112, started.requestCode);
        return Robolectric.buildActivity(CustomGligarPicker.class, started.intent).setup().get();
    }

    /**
     * The file holds the given number of zero bytes. Its content is never decoded, only its path
     * and length are used.
     */
    private File file(String name, int bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void galleryImageGoesToCropperAndWebImageToo() throws Exception {
        CustomGligarPicker picker = openPicker(false);
        Uri image = Uri.fromFile(file("photo.png", 10));
        // A RESULT_OK on request 202 with a data uri starts CustomCropActivity under code 2112,
        // with an IMAGE request carrying that same uri.
        shadowOf(picker).callOnActivityResult(202, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CustomCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(2112, crop.requestCode);
        StickerRequest request = (StickerRequest) crop.intent.getSerializableExtra("sticker_request_options");
        assertEquals(StickerSourceType.IMAGE, request.getSourceType());
        assertEquals(image, request.getSourceFileUri());

        Uri web = Uri.fromFile(file("sticker_maker_temp_file.png", 10));
        // Request 81 carries the picked file in the web_image extra rather than in data. The
        // request that results is WEB_IMAGE, and only the path is compared, not the whole uri.
        shadowOf(picker).callOnActivityResult(81, Activity.RESULT_OK, new Intent().putExtra("web_image", web));
        crop = shadowOf(picker).getNextStartedActivityForResult();
        request = (StickerRequest) crop.intent.getSerializableExtra("sticker_request_options");
        assertEquals(StickerSourceType.WEB_IMAGE, request.getSourceType());
        assertEquals(web.getPath(), request.getSourceFileUri().getPath());

        // The finished sticker (1221) closes the picker with the same result.
        shadowOf(picker).callOnActivityResult(2112, 1221, null);
        assertEquals(1221, shadowOf(picker).getResultCode());
    }

    @Test
    public void pickedGifGoesToGifCropper() throws Exception {
        CustomGligarPicker picker = openPicker(true);
        // A .gif pick on the animated picker goes to GifCropActivity. That start is not recorded
        // by the time this call returns, so waitForStarted polls for it.
        shadowOf(picker).callOnActivityResult(202, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("funny.gif", 32))));
        ShadowActivity.IntentForResult gifCrop = waitForStarted(picker);
        assertEquals(GifCropActivity.class.getName(), gifCrop.intent.getComponent().getClassName());
        StickerRequest request = (StickerRequest) gifCrop.intent.getSerializableExtra("sticker_request_options");
        assertEquals(StickerSourceType.GIF, request.getSourceType());
        // The source uri's string is used as a bare file path here. Its length of 32 shows that
        // the gif's bytes reached that file.
        assertEquals(32, new File(request.getSourceFileUri().toString()).length());
    }

    @Test
    public void canceledPickChangesNothing() throws Exception {
        CustomGligarPicker picker = openPicker(false);
        // Canceled results for both request codes must start nothing, leave the picker open and
        // keep its result RESULT_CANCELED.
        shadowOf(picker).callOnActivityResult(202, Activity.RESULT_CANCELED, null);
        shadowOf(picker).callOnActivityResult(81, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        assertFalse(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void rewardedAdClosedWithoutRewardClosesThePicker() throws Exception {
        RewardedAdManager ads = RewardedAdManager.getInstance(context);
        // The ad is marked loaded before openPicker, so that state is set when the picker starts.
        // onRewardedAdClosed, called with no reward given, must then finish the picker.
        ads.setLoaded(true);
        CustomGligarPicker picker = openPicker(false);
        assertFalse(picker.isFinishing());
        ads.getShownCallback().onRewardedAdClosed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void recordedVideoThatCannotBeCopiedLeavesThePickerUsable() throws Exception {
        CustomGligarPicker picker = openPicker(true);
        // gone.mp4 is never written, so the recorded video cannot be copied. The picker must hide
        // loading_animation again and start nothing.
        Uri gone = Uri.fromFile(new File(context.getCacheDir(), "gone.mp4"));
        shadowOf(picker).callOnActivityResult(82, Activity.RESULT_OK, new Intent().setData(gone));
        waitFor(() -> picker.findViewById(R.id.loading_animation).getVisibility() == View.GONE);
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms between tries, about 4
     * seconds in all, and returns the first intent started for result. It throws an AssertionError
     * when none appears.
     */
    private static ShadowActivity.IntentForResult waitForStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) return started;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }
}
