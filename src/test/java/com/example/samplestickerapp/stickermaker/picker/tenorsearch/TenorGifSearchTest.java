package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.PickerFragment;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.TenorApiServer;

/** Job 24: the GIF search screen over the Tenor API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TenorGifSearchTest {
    private TenorApiServer tenor;

    @Before
    public void setUp() throws Exception {
        tenor = new TenorApiServer(0).start();
        FirebaseRemoteConfig.getInstance().setValue("tenor_api_endpoint", tenor.endpoint());
    }

    @After
    public void tearDown() {
        tenor.stop();
        FirebaseRemoteConfig.reset();
    }

    /** "cat" shows a page of 18 cat GIFs under the suggestions, scrolling loads the rest, a suggestion
     * opens its own search (88) and a tap downloads the GIF and opens the crop screen with it (74). */
    @Test
    public void searchPagesSuggestsAndOpensTheCropScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("KEY_QUERY", "cat").putExtra("KEYWORD_TYPE", "query")
                .putExtra("sticker_request_options", new StickerRequest.Builder().setAnimatedStickersOnly(true).build());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView results = activity.findViewById(R.id.as_rv_recyclerview);
        SearchAdapter<?> adapter = (SearchAdapter<?>) results.getAdapter();
        waitFor(() -> adapter.getItemCount() == 1 + 18);
        assertTrue(((gifs.tenor.demo.search.main.widget.items.ResultItem) adapter.getList().get(1)).getId().startsWith("cat-"));

        results.scrollBy(0, 20000);
        waitFor(() -> adapter.getItemCount() == 1 + 24);

        results.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pivots = results.findViewById(R.id.gspv_rv_pivots);
        waitFor(() -> {
            pivots.measure(0, 0);
            pivots.layout(0, 0, 1000, 100);
            return pivots.getChildCount() > 0;
        });
        pivots.getChildAt(0).performClick();
        ShadowActivity.IntentForResult suggestion = shadow.getNextStartedActivityForResult();
        assertEquals(88, suggestion.requestCode);
        assertEquals("cat dance", suggestion.intent.getStringExtra("KEY_QUERY"));

        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(74, crop.requestCode);
        assertEquals(GifCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        File gif = new File(activity.getFilesDir(), "animatedWebp/tenorGif.gif");
        StickerRequest request = (StickerRequest) crop.intent.getSerializableExtra("sticker_request_options");
        assertEquals(gif.getPath(), request.getSourceFileUri().toString());
        assertEquals("GIF89a", new String(Files.readAllBytes(gif.toPath()), 0, 6, "US-ASCII"));
        waitFor(() -> tenor.shareCount("cat-0") == 1);
    }

    /** The search tab's parent, which hears of failed GIF searches. */
    public static class Host extends Fragment implements PickerFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(View.generateViewId());
            return frame;
        }

        @Override
        public void showTrendingTab() {
        }

        @Override
        public void showSearchResultsTab() {
        }
    }

    /** The same search as a tab: a tap downloads the GIF and opens the crop screen with it. */
    @Test
    public void searchTabOpensTheCropScreen() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        TenorSearchFragment tab = TenorSearchFragment.newInstance("dog");
        host.getChildFragmentManager().beginTransaction().add(host.getView().getId(), tab).commitNow();
        RecyclerView results = tab.getView().findViewById(R.id.as_rv_recyclerview);
        waitFor(() -> results.getAdapter().getItemCount() == 1 + 6 && results.findViewHolderForAdapterPosition(1) != null);

        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifCropActivity.class.getName(), crop.getComponent().getClassName());
        StickerRequest request = (StickerRequest) crop.getSerializableExtra("sticker_request_options");
        assertEquals(new File(activity.getFilesDir(), "animatedWebp/tenorGif.gif").getPath(),
                request.getSourceFileUri().toString());
        assertEquals("dog", crop.getStringExtra("KEY_QUERY"));
    }
}
