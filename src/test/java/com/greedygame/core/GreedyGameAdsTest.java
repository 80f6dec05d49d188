package com.greedygame.core;

import static org.junit.Assert.assertEquals;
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

/** Job 29: the ad SDK initialises with its libraries present, and prefetching gets no fill from the ad server. */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameAdsTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        GreedyGameAds.Companion.destroy();
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void initThenPrefetchGetsNoFill() throws Exception {
        AppConfig config = new AppConfig.Builder(RuntimeEnvironment.getApplication()).withAppId("89221032").build();
        GreedyGameAds.Companion.initWith(config, new SdkInitListener() {
            @Override public void onInitStarted() { events.add("init"); }
            @Override public void onInitSucceeded() { }
            @Override public void onInitFailed(InitError error) { events.add("init failed: " + error); }
        });
        waitFor(1);
        assertEquals("[init]", events.toString());
        assertTrue(GreedyGameAds.Companion.isSdkInitialized());

        events.clear();
        GreedyGameAds.Companion.prefetchAds(new AdRequestListener() {
            @Override public void onRequestStarted() { events.add("started"); }
            @Override public void onRequestSucceeded(String adResponse) { events.add("filled"); }
            @Override public void onRequestFailed(String unitId, AdError error) { events.add(unitId + " " + error); }
        }, "float-4412", " float-4412 ", "");
        waitFor(2);
        assertEquals("[started, float-4412 NO_FILL]", events.toString());
    }
}
