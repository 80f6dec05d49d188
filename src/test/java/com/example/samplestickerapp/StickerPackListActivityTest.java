/*
 * Opens StickerPackListActivity with a search query, using the backend rule for /explore results
 * and pack downloads, and reads pack names from the laid-out rows. The add flow clicks a row's add
 * button, waits for the download to start an activity for result, and answers it through
 * WhatsAppStandIn. It then checks the content provider, the row's added state, the share text and
 * the events the backend received. The other tests cover a refused add that shows a validation
 * dialog, and a device without WhatsApp being sent to its store page.
 */
package com.example.samplestickerapp;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.PacksEndpoints;

import com.stickify.stickermaker.R;
import com.whatsapp.WhatsAppStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 9: the pack list searches /explore, and Add downloads a pack and adds it to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The download manager keeps a static instance; clearing it makes each test build a new
        // manager instead of reusing one from an earlier test.
        Field instance = StickerPackDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static RecyclerView list(StickerPackListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // The exact 1080x4000 size is tall enough for every result row to be laid out; names reads
        // only laid-out children, so a shorter list would drop rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static List<String> names(StickerPackListActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.pack_name)).getText().toString());
        }
        return names;
    }

    private ActivityController<StickerPackListActivity> open(String query) throws InterruptedException {
        Intent intent = new Intent(app, StickerPackListActivity.class)
                .putExtra("search_intent_from", "home_searchbar_search").putExtra(SearchManager.QUERY, query);
        ActivityController<StickerPackListActivity> controller = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup();
        // A visible list is not enough, so the wait also needs adapter items, because names and
        // the add clicks read rows straight after open returns.
        waitFor(() -> controller.get().findViewById(R.id.sticker_pack_list).getVisibility() == View.VISIBLE
                && ((RecyclerView) controller.get().findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount() > 0);
        return controller;
    }

    @Test
    public void searchShowsOnlyTheMatchingPacks() throws Exception {
        ActivityController<StickerPackListActivity> controller = open("cat");
        assertEquals("[Cat Faces, Cat Moods]", names(controller.get()).toString());
        // The backend logs each request as method plus path and query, so this confirms the search
        // went to /explore with q=cat.
        assertTrue(backend.server.requests().contains("GET /explore?q=cat"));

        // newIntent sends ACTION_SEARCH to the same activity, and the cat results must be replaced
        // by the dog ones.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dog"));
        waitFor(() -> names(controller.get()).toString().equals("[Dog Days, Dog Party]"));
    }

    @Test
    public void addDownloadsThePackAndWhatsAppAddsIt() throws Exception {
        // The second argument decides the answer: with true, answerAddRequest returns null; with
        // false, as in the canceled test, it returns text containing the animated error.
        WhatsAppStandIn whatsApp = WhatsAppStandIn.install(app, true);
        StickerPackListActivity activity = open("cat faces").get();
        list(activity).getChildAt(0).findViewById(R.id.pack_add_button).performClick();
        // The add request is only started after the download completes, so contents.json already
        // exists once this wait ends.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(new File(app.getFilesDir(), "stickerpacks/cat_faces/contents.json").exists());

        assertNull(whatsApp.answerAddRequest(activity));
        // Idling delivers the result of the add request to the activity before the provider and
        // the row are checked.
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor packs = app.getContentResolver().query(Uri.parse("content://com.stickify.stickermaker.stickercontentprovider/metadata"), null, null, null, null)) {
            assertTrue(packs.moveToFirst());
            assertEquals("cat_faces", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        // The row is fetched after a new layout pass, so it shows the added icon and the share
        // button.
        View row = list(activity).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pack_added_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.pack_share_button).getVisibility());
        row.findViewById(R.id.pack_share_button).performClick();
        assertEquals("Get this sticker pack: " + backend.server.baseUrl() + "/share/cat_faces",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // The backend records pack_download and pack_add asynchronously, so this waits until both
        // events for cat_faces are there.
        waitFor(() -> PacksEndpoints.events(backend.server).containsAll(java.util.Arrays.asList("pack_download cat_faces", "pack_add cat_faces")));
    }

    @Test
    public void canceledAddShowsWhatsAppsValidationError() throws Exception {
        WhatsAppStandIn whatsApp = WhatsAppStandIn.install(app, false);
        // The animated pack is written straight to disk and passed to onStickerPackSelected, so no
        // download takes place.
        StickerContentProviderTest.writePack(app, "anim", "Anim", true, "a1.webp", "a2.webp", "a3.webp");
        StickerPackListActivity activity = open("dog").get();
        activity.onStickerPackSelected(StickerPackLoader.loadPack(app, "anim"));
        assertTrue(whatsApp.answerAddRequest(activity).contains(app.getString(R.string.animated_not_supported_error)));
        shadowOf(Looper.getMainLooper()).idle();
        // The validation dialog is looked up by its fragment tag "validation error", and its
        // message must be the animated_not_supported text.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("validation error");
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.animated_not_supported_message), message.getText().toString());
    }

    @Test
    public void addWithoutWhatsAppOpensItsStorePage() throws Exception {
        // With checkActivities on, only intents that resolve can start, and no WhatsAppStandIn is
        // installed here; the store activity with a market filter is the one target that resolves.
        shadowOf(app).checkActivities(true);
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        StickerPackListActivity activity = open("cat faces").get();
        list(activity).getChildAt(0).findViewById(R.id.pack_add_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
