/*
 * Exercises app start, the home feed and the home menu through the real activities, against a
 * local HTTP server. The TestSupport.Backend rule starts that server for each test and keeps a log
 * of its requests. Asynchronous loads are awaited with TestSupport.waitFor, and visibleTexts
 * collects the texts shown under a view. The error test points the api_base_url remote-config
 * value at a dead address and drops the active network, then points the value back at the rule's
 * server before retrying. The retry is expected to load with whatever value is current when it is
 * clicked.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs 1, 2 and 6: start, the home feed (GET /home/v3) and the home menu, through the app's own
 * classes against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A new server per test, so the request log checked with requests() holds only this test's
     * calls, each written as "METHOD path".
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    // Job 1: the launcher's splash opens HomeActivity, whose pager holds the home tabs.
    @Test
    public void splashOpensHomeWithItsTabs() throws Exception {
        // Robolectric creates the application class declared in the manifest, so this checks that
        // StickerStoreApp is the app's Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof StickerStoreApp);
        // The launcher entry is resolved from the manifest's MAIN/LAUNCHER activity; null would
        // mean no activity declares it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        // The "query" extra rides on the launch intent only to check that the splash hands it on
        // to home unchanged.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch.putExtra("query", "cat")).setup().get();
        // The main looper is paused in Robolectric tests, so the splash's delayed step runs only
        // when the clock is advanced; five seconds covers any delay up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cat", next.getStringExtra("query"));
        assertTrue(splash.isFinishing());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.viewpager);
        // Four home pages are expected: page 0 is titled "Home" and page 2 "Trending"; the
        // personal page checked below is index 3, the last one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Trending", pager.getAdapter().getPageTitle(2));
        // The feed loads over HTTP after setup, so the check waits until "Cat stickers" appears
        // under the pager.
        TestSupport.waitFor("the home feed", () -> TestSupport.visibleTexts(
                home.get().findViewById(R.id.viewpager)).contains("Cat stickers"));

        // The tab extra carries an enum value, so TabType is passed as a Serializable and must map
        // to the pager index 3.
        Intent toPersonal = new Intent().putExtra("tab_to_open_home_screen", StickerTabPagerAdapter.TabType.TAB_PERSONAL);
        HomeActivity personal = Robolectric.buildActivity(HomeActivity.class, toPersonal).setup().get();
        assertEquals(3, ((ViewPager) personal.findViewById(R.id.viewpager)).getCurrentItem());
    }

    // Job 2: the home feed from GET /home/v3, its actions, and the error view when the backend is away.
    @Test
    public void feedShowsRowsAndACategoryOpensTheSearch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View feed = home.findViewById(R.id.generic_list_view);
        TestSupport.waitFor("the feed", () -> TestSupport.visibleTexts(feed).contains("Cat stickers"));
        assertTrue(TestSupport.visibleTexts(feed).contains("Cat Faces"));
        // The request log proves the feed came from GET /home/v3 and not from a cache or another
        // path.
        assertTrue(backend.server.requests().contains("GET /home/v3"));

        View more = feed.findViewById(R.id.more);
        // The row's "more" control must switch to the search page (index 1), put the category's
        // query "cat" into the search view and show that view.
        more.performClick();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        SearchView searchView = home.findViewById(R.id.searchView);
        assertEquals("cat", searchView.getQuery().toString());
        assertEquals(View.VISIBLE, searchView.getVisibility());
    }

    @Test
    public void unreachableBackendShowsRetryThatReloads() throws Exception {
        // Port 1 on loopback refuses connections, so the load fails quickly; with the active
        // network set to null, the expected message is the no-internet text rather than another
        // error.
        FirebaseRemoteConfig.getInstance().setValue("api_base_url", "http://127.0.0.1:1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getView is null until the fragment is attached, so the test first waits for HomeFragment
        // to exist and only then reads its view.
        TestSupport.waitFor("the home page", () -> TestSupport.fragment(home, HomeFragment.class) != null);
        View homePage = TestSupport.fragment(home, HomeFragment.class).getView();
        TestSupport.waitFor("the error view", () -> homePage.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_no_internet),
                ((TextView) homePage.findViewById(R.id.error_message)).getText().toString());
        Button retry = homePage.findViewById(R.id.error_action_button);
        assertEquals(home.getString(R.string.error_action_retry), retry.getText().toString());

        FirebaseRemoteConfig.getInstance().setValue("api_base_url", backend.server.baseUrl());
        // The config value now names the rule's server, and the retry must reload the feed with it
        // and hide the error view once "Cat stickers" shows.
        retry.performClick();
        TestSupport.waitFor("the feed after retry",
                () -> TestSupport.visibleTexts(homePage).contains("Cat stickers"));
        assertFalse(homePage.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
    }

    // Job 6: the home menu, the exit prompt and the notification extras.
    @Test
    public void menuItemsExitPromptAndNotificationExtras() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // clickMenuItem delivers the item as if picked from the options menu; share must send
        // ACTION_SEND with the app_share_text string as EXTRA_TEXT.
        shadow.clickMenuItem(R.id.share);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.app_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        shadow.clickMenuItem(R.id.how_to);
        assertEquals(HowToUseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.dmca_policy);
        // The DMCA item must open an intent whose data string equals the dmca_policy_url resource.
        assertEquals(home.getString(R.string.dmca_policy_url), shadow.getNextStartedActivity().getDataString());

        // Back does not finish home at once: it shows an exit dialog, and only its positive
        // button, once the posted work runs, finishes the activity.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        // A "url" extra, as a notification tap would carry, must make home start
        // NotificationActivity with the same url.
        Intent fromNotification = new Intent(Intent.ACTION_MAIN).putExtra("url", "https://stickify.example/news");
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, fromNotification).setup().get();
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://stickify.example/news", web.getStringExtra("url"));

        Intent search = new Intent(Intent.ACTION_MAIN).putExtra("query", "dog");
        // A "query" extra must make home forward to StickerPackListActivity, with the text under
        // the SearchManager.QUERY key.
        HomeActivity searched = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        Intent list = shadowOf(searched).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("dog", list.getStringExtra(android.app.SearchManager.QUERY));
    }
}
