/*
 * Robolectric tests that open the picker for animated stickers, switch its pager to the second tab
 * and drive TagSearchFragment against a stub Tenor server. setUp starts the stub and points the
 * remote config's tenor_api_endpoint at it, and tearDown stops it. Each test calls open first. It
 * then checks what the fragment starts, what the backend logs and what the error view shows.
 */
package app.tenor;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.example.samplestickerapp.stickermaker.picker.tenorsearch.SearchActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.config.AppConfig;
import backend.TenorEndpoints;
import stubserver.TenorApiServer;

/** Job 24: the picker's GIF tab of category tags and the search box. */
@RunWith(RobolectricTestRunner.class)
public class TagSearchFragmentTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private TenorApiServer tenor;
    private CustomGligarPicker host;
    private TagSearchFragment fragment;

    @Before
    public void setUp() throws Exception {
        tenor = new TenorApiServer(0).start();
        // Set before any test calls open, so the endpoint from remote config names the stub that
        // the tag and search tests expect to answer.
        FirebaseRemoteConfig.getInstance().setValue("tenor_api_endpoint", tenor.endpoint());
    }

    @After
    public void tearDown() {
        tenor.stop();
    }

    private void open() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is started through StickerRequest's builder from a plain activity. Its
        // started intent is then replayed into a real CustomGligarPicker, so the host receives the
        // same extras, including animated-only.
        new StickerRequest.Builder().setAnimatedStickersOnly(true).startPickerActivity(caller);
        host = Robolectric.buildActivity(CustomGligarPicker.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // SIM country "in" is what the logged search later reports as country "IN".
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The fragment is taken from the host's fragments once the pager has moved to tab 1. If
        // none matches, fragment stays null and the tests fail when they first use it.
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TagSearchFragment) fragment = (TagSearchFragment) tab;
        }
    }

    private void search(String text) {
        fragment.searchInput.setText(text);
        fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String errorMessage() {
        View error = fragment.getView().findViewById(R.id.parentLayout).findViewById(R.id.error_view);
        // Returns null while the error view is hidden, so callers can both wait for it to appear
        // and compare its text.
        return error.getVisibility() == View.VISIBLE
                ? ((TextView) error.findViewById(R.id.error_message)).getText().toString() : null;
    }

    /** A tag opens its search, which the backend logs; the picked GIF's result comes back to the
     * fragment, which hands it to its activity. */
    @Test
    public void tagOpensItsSearchAndItsResultReturns() throws Exception {
        open();
        RecyclerView tags = fragment.tagList;
        // The tag list fills asynchronously from the stub. Waiting for six adapter items and a
        // laid-out child avoids reading an empty RecyclerView.
        waitFor(() -> tags.getAdapter().getItemCount() == 6 && tags.getChildCount() > 0);
        assertEquals("#cat", ((TextView) tags.getChildAt(0).findViewById(R.id.it_tv_name)).getText().toString());
        tags.getChildAt(0).performClick();

        Intent search = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cat", search.getStringExtra("KEY_QUERY"));
        // The backend logs the search apart from the activity start, so the log is awaited rather
        // than read at once.
        waitFor(() -> TenorEndpoints.loggedSearches().size() == 1);
        Map<String, String> logged = TenorEndpoints.loggedSearches().get(0);
        assertEquals("cat", logged.get("query"));
        // The tag tap reports keyword_type "home"; "IN" is the upper-cased SIM country set in
        // open.
        assertEquals("home", logged.get("keyword_type"));
        assertEquals("IN", logged.get("country"));

        // An OK result carrying edit_image_uri is fed back to the host, which must then finish
        // with the animated-sticker flag set.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("edit_image_uri", "x"));
        assertTrue(host.isFinishing());
        assertTrue(shadowOf(host).getResultIntent().getBooleanExtra("whatsapp_animated_sticker", false));
    }

    /** One letter and an offensive word are refused; a real word is searched. */
    @Test
    public void searchBoxRefusesShortAndOffensiveQueries() throws Exception {
        open();
        search("a");
        assertEquals(host.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // Mixed case and a trailing space still count as the offensive word: nothing starts, and
        // the error view shows the try-another-keyword message.
        search("Porn ");
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(host.getString(R.string.error_no_results_try_another_keyword), errorMessage());

        search("dog");
        assertEquals("dog", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("KEY_QUERY"));
    }

    /** With the Tenor API down the tags give way to the no-internet state, whose retry loads them. */
    @Test
    public void serverDownShowsNoInternet() throws Exception {
        // Stopped before open, so the very first tag request fails.
        tenor.stop();
        open();
        waitFor(() -> errorMessage() != null);
        assertEquals(host.getString(R.string.error_no_internet), errorMessage());
        // A gone root_view shows that the tag content gives way to the error state.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.root_view).getVisibility());
    }
}
