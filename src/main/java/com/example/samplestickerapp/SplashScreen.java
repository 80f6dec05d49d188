/*
 * Holds the splash screen until it can open HomeActivity. Three events feed tryNavigate(): the
 * remote config fetch completing, the entry ad check finishing (or being skipped for premium
 * users), and a timeout. It proceeds once the timeout fires or both other events have happened,
 * and the navigated flag makes this happen at most once. Navigation first activates the fetched
 * config, then starts HomeActivity with this intent's extras and finishes.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieCompositionFactory;
import com.example.samplestickerapp.ads.AdCallback;
import com.example.samplestickerapp.ads.AdPreloader;
import com.example.samplestickerapp.ads.EntryAdManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

public class SplashScreen extends AppCompatActivity {

    private boolean remoteConfigFetched = false;
    private boolean entryReady = false;
    private boolean timedOut = false;
    private boolean navigated = false;
    Handler handler;
    AdCallback entryListener;

    /**
     * Clearing entryListener drops the ad callback once navigation is under way. Finishing removes
     * the splash from the back stack.
     */
    private void navigateToHome(Task<?> task) {
        AnalyticsLogger.logEvent(this, "open_home");
        EntryAdManager.getInstance(this).onEntryHandled();
        entryListener = null;
        Intent intent = new Intent(this, HomeActivity.class);
        if(getIntent().getExtras()!=null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        this.finish();
    }

    private void onRemoteConfigFetched(Task<?> task) {
        remoteConfigFetched = true;
        tryNavigate();
    }

    private void onSplashTimeout() {
        timedOut = true;
        tryNavigate();
    }

    private void setupEntryCheck() {
        if (!AppPreferences.getInstance(this).isPremiumUnlocked()) {
            entryListener = new AdCallback() {
                @Override
                public void onFinished() {
                    entryReady = true;
                    tryNavigate();
                }
            };
            EntryAdManager.getInstance(this).request("entry", entryListener);
        } else {
            entryReady = true;
            tryNavigate();
        }
    }

    /**
     * The argument is the minimum fetch interval in seconds, so a fetch within an hour of the
     * previous one can be served from cache.
     */
    private void initRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetch(3600L).addOnCompleteListener(this, this::onRemoteConfigFetched);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        LottieCompositionFactory.fromRawRes(this, R.raw.stickify_loading_animation_black);

        AnalyticsLogger.logEvent(this, "splash_screen_shown");

        handler = new Handler();
        initRemoteConfig();
        setupEntryCheck();

        FirebaseRemoteConfig mFirebaseRemoteConfig =
                FirebaseRemoteConfig.getInstance();
        // Read before the fetch above completes, so this is the currently active value, from an
        // earlier activation or a default. For example, 3000 posts the timeout 3000 ms from now,
        // and 0 posts it with no delay.
        long splashScreenTime = mFirebaseRemoteConfig.getLong(
                "splash_screen_time_out");
        scheduleTimeout(splashScreenTime);
        AdPreloader.getInstance(this).preload("create");
    }

    private void tryNavigate() {
        if (navigated) return;
        // Example: with the config fetched but the ad still pending, it waits. A timeout alone is
        // enough, even if neither of the other events has happened.
        if (timedOut || (remoteConfigFetched && entryReady)) {
            navigated = true;
            fetchRemoteConfig();
        }
    }

    private void scheduleTimeout(long splashScreenTime) {
        handler.postDelayed(this::onSplashTimeout, splashScreenTime);
    }

    public void fetchRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig =
                FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.activate().addOnCompleteListener(this::navigateToHome);
    }
}
