/*
 * Follows an animated sticker from the picker's GIF tab to a saved animated WebP against a stub
 * GIF search server, and checks that a failed download opens nothing. Each test starts a fresh
 * TenorApiServer, points the "tenor_api_endpoint" remote-config value at it, and stops it
 * afterwards. The main test hands each captured intent to the next activity by hand: picker, tag
 * search, result list, crop screen, editor and save sheet. At each step it asserts what is passed
 * on, such as queries, request codes and the downloaded file.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.helpers.BitmapUtils;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.webp.libwebpJNI;
import com.stickify.stickermaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import app.tenor.TagSearchFragment;
import source.StickerSourceType;
import stubserver.TenorApiServer;

/** Job 24: a GIF searched in the picker's GIF tab becomes a sticker with the GIF's frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TenorGifSearchTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * Created for each test by setUp and stopped by tearDown; the failure test also stops it early
     * to break downloads.
     */
    private TenorApiServer tenor;

    @Before
    public void setUp() throws Exception {
        tenor = new TenorApiServer(0).start();
        // Set before any screen is built, so every search in the test goes to this test's own
        // server.
        FirebaseRemoteConfig.getInstance().setValue("tenor_api_endpoint", tenor.endpoint());
    }

    @After
    public void tearDown() {
        tenor.stop();
    }

    /** The "#cat" tag's search shows 18 GIFs, scrolling loads the rest, a suggestion opens its own
     * search (88); a tap downloads the GIF for the crop screen (74), whose sticker the editor saves
     * with the GIF's pictures. */
    @Test
    public void gifTabSearchGivesAStickerOfThePickedGif() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder starts the picker for a result from a plain caller activity, and the picker
        // is then built from that captured intent.
        new StickerRequest.Builder().setAnimatedStickersOnly(true).startPickerActivity(caller);
        CustomGligarPicker picker = Robolectric.buildActivity(CustomGligarPicker.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        TagSearchFragment gifTab = null;
        for (Fragment tab : picker.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TagSearchFragment) gifTab = (TagSearchFragment) tab;
        }
        RecyclerView tags = gifTab.tagList;
        waitFor(() -> tags.getChildCount() > 0);
        // Tapping the first tag starts a search activity for its query, "cat".
        tags.getChildAt(0).performClick();

        Intent opened = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("cat", opened.getStringExtra("KEY_QUERY"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView results = activity.findViewById(R.id.as_rv_recyclerview);
        SearchAdapter<?> adapter = (SearchAdapter<?>) results.getAdapter();
        // One extra row precedes the 18 results, so the count is 19 and the first GIF sits at
        // position 1.
        waitFor(() -> adapter.getItemCount() == 1 + 18);
        assertTrue(((gifs.tenor.demo.search.main.widget.items.ResultItem) adapter.getList().get(1)).getId().startsWith("cat-"));

        // Scrolling far past the end asks for the next page, which brings the list to 24 results.
        results.scrollBy(0, 20000);
        waitFor(() -> adapter.getItemCount() == 1 + 24);

        results.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pivots = results.findViewById(R.id.gspv_rv_pivots);
        // The suggestion strip is measured and laid out on every poll, so its rows exist even
        // without a layout pass from the list around it.
        waitFor(() -> {
            pivots.measure(0, 0);
            pivots.layout(0, 0, 1000, 100);
            return pivots.getChildCount() > 0;
        });
        pivots.getChildAt(0).performClick();
        ShadowActivity.IntentForResult suggestion = shadow.getNextStartedActivityForResult();
        // A suggestion opens another search for a result, with request code 88 and the combined
        // query.
        assertEquals(88, suggestion.requestCode);
        assertEquals("cat dance", suggestion.intent.getStringExtra("KEY_QUERY"));

        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The download runs in the background, so the crop screen's start is polled for before it
        // is taken.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(74, crop.requestCode);
        StickerRequest request = (StickerRequest) crop.intent.getSerializableExtra("sticker_request_options");
        assertEquals(StickerSourceType.TENOR_GIF, request.getSourceType());
        // The GIF is stored at files/animatedWebp/tenorGif.gif, its path is the request's source
        // URI string, and its first six bytes must be the GIF89a signature.
        File gif = new File(activity.getFilesDir(), "animatedWebp/tenorGif.gif");
        assertEquals(gif.getPath(), request.getSourceFileUri().toString());
        assertEquals("GIF89a", new String(Files.readAllBytes(gif.toPath()), 0, 6, "US-ASCII"));
        // The stub must have counted exactly one share call for the picked result's id.
        waitFor(() -> tenor.shareCount("cat-0") == 1);

        GifCropActivity cropper = Robolectric.buildActivity(GifCropActivity.class, crop.intent).setup().get();
        ((EditorToolBar) cropper.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        // Each primary-button click hands off in the background, so the next activity's intent is
        // awaited before that activity is built.
        waitFor(() -> shadowOf(cropper).peekNextStartedActivityForResult() != null);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(cropper).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditorToolBar) editor.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);

        File[] saved = editor.getCacheDir().listFiles((dir, name) -> name.startsWith("sticker_temp_"));
        assertEquals(1, saved.length);
        assertTrue(WebpUtils.isAnimated(saved[0]));
        byte[] webp = Files.readAllBytes(saved[0].toPath());
        assertTrue(libwebpJNI.getFrameCount(webp, webp.length) > 1);
        // Frame 1 is decoded from the WebP bytes and its fully opaque pixels are counted; shifting
        // each ARGB int right by 24 without sign leaves its alpha.
        Bitmap first = BitmapUtils.getFrameBitmap(libwebpJNI.getFrameData(webp, webp.length, null, null, 1), 1);
        int opaque = 0;
        for (int y = 0; y < first.getHeight(); y++) {
            for (int x = 0; x < first.getWidth(); x++) {
                if (first.getPixel(x, y) >>> 24 == 255) opaque++;
            }
        }
        // More than a tenth of the frame must be fully opaque; for a 512x512 frame that means over
        // 262144 / 10 = 26214 pixels.
        assertTrue("opaque pixels: " + opaque, opaque > first.getWidth() * first.getHeight() / 10);
    }

    /** A GIF whose download fails opens no crop screen. */
    @Test
    public void failedGifDownloadOpensNoCropScreen() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        // The search screen is started directly with the query and an animated-only request,
        // without going through the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("KEY_QUERY", "cat")
                .putExtra("sticker_request_options", new StickerRequest.Builder().setAnimatedStickersOnly(true).build());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.as_rv_recyclerview);
        waitFor(() -> results.getAdapter().getItemCount() == 1 + 18);
        // Stopping the stub after the results have loaded makes the tapped GIF's download fail.
        tenor.stop();
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        View loading = activity.findViewById(R.id.loading_animation);
        // The wait ends when the loading animation is hidden or something has been started; either
        // way, no activity may have been started.
        waitFor(() -> loading.getVisibility() == View.GONE || shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
