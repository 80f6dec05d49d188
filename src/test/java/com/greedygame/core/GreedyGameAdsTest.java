/*
 * Checks two rules of the ad SDK's companion entry point under Robolectric: init fails without an
 * app id and succeeds with one, and prefetching reports each distinct unit once. Both listeners
 * append to the one events list, which each test compares as a string. The SDK is destroyed after
 * every test, so no initialised state carries into the next.
 */
package com.greedygame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.greedygame.core.adview.modals.AdError;
import com.greedygame.core.listeners.AdRequestListener;
import com.greedygame.core.listeners.SdkInitListener;
import com.greedygame.core.models.InitError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 29: the ad SDK's rules: an app id to initialise, and the ad units it asks for. */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameAdsTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Clears the SDK's shared state, so each test starts uninitialised.
        GreedyGameAds.Companion.destroy();
    }

    private void waitFor(int count) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper so posted
        // callbacks run; it stops early once count events have arrived, and it never fails on its
        // own.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private final SdkInitListener initListener = new SdkInitListener() {
        @Override public void onInitStarted() { events.add("init"); }
        // Success adds no event, so a successful init shows only as "init".
        @Override public void onInitSucceeded() { }
        @Override public void onInitFailed(InitError error) { events.add("init failed: " + error); }
    };

    private final AdRequestListener requestListener = new AdRequestListener() {
        @Override public void onRequestStarted() { events.add("started"); }
        @Override public void onRequestSucceeded(String adResponse) { events.add("filled"); }
        @Override public void onRequestFailed(String unitId, AdError error) { events.add(unitId + " " + error); }
    };

    @Test
    public void initNeedsAnAppId() throws Exception {
        GreedyGameAds.Companion.initWith(new AppConfig.Builder(RuntimeEnvironment.getApplication()).build(), initListener);
        // No waitFor comes before this check, so the missing-app-id failure is expected
        // synchronously.
        assertEquals("[init failed: EMPTY_APP_ID]", events.toString());
        assertFalse(GreedyGameAds.Companion.isSdkInitialized());

        events.clear();
        GreedyGameAds.Companion.initWith(new AppConfig.Builder(RuntimeEnvironment.getApplication()).withAppId("89221032").build(), initListener);
        waitFor(1);
        assertEquals("[init]", events.toString());
        assertTrue(GreedyGameAds.Companion.isSdkInitialized());
    }

    /** Each unit is asked for once, trimmed; a list of only blank units fails at once. */
    @Test
    public void prefetchReportsEachUnitOnceAndRefusesBlankLists() throws Exception {
        // The duplicate and the spaced copy of float-4412 are expected to collapse into one unit,
        // and the empty id is dropped, which leaves three events.
        GreedyGameAds.Companion.prefetchAds(requestListener, "float-4412", " float-4412 ", "", "banner-7");
        waitFor(3);
        assertEquals("[started, float-4412 NO_FILL, banner-7 NO_FILL]", events.toString());

        events.clear();
        // No waitFor follows these two calls, so failures for blank or empty unit lists are
        // expected at once, and no "started" event is expected.
        GreedyGameAds.Companion.prefetchAds(requestListener, " ", "");
        GreedyGameAds.Companion.prefetchAds(requestListener);
        assertEquals("[ , EMPTY_UNIT_ID,  EMPTY_UNIT_ID]", events.toString());
    }
}
