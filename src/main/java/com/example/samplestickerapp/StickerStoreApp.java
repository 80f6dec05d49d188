/*
 * Application class that exposes itself through a static instance and creates, on first use, the
 * single Volley RequestQueue that the app's requests go through. At startup it initialises the
 * Tenor API client with a key from resources, runs AppInitializer and records the device language
 * as an analytics user property.
 */
package com.example.samplestickerapp;

import android.text.TextUtils;

import app.BaseApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.stickify.stickermaker.R;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;

import startup.AppInitializer;

import java.util.Locale;

public class StickerStoreApp extends BaseApplication {
    private static StickerStoreApp instance;
    private RequestQueue requestQueue;
    public static final String DEFAULT_TAG = StickerStoreApp.class.getSimpleName();

    /**
     * Returns the instance assigned in onCreate; before that it is null.
     */
    public static synchronized StickerStoreApp getInstance() {
        return instance;
    }

    /**
     * A null or empty tag falls back to DEFAULT_TAG, so every queued request can be cancelled by
     * tag.
     */
    public void addToRequestQueue(Request req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if the queue has never been created.
     */
    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void clearCache() {
        getRequestQueue().getCache().clear();
    }

    /**
     * The queue is created on first use with the application context.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of startup so that code run below can already call getInstance.
        instance = this;
        ApiService.IBuilder builder = new ApiService.Builder<>(this, IApiClient.class);
        builder.apiKey(getResources().getString(R.string.tenor_api_key));
        ApiClient.init(this, builder);
        AppInitializer.initialize(getApplicationContext());
        AnalyticsLogger.setUserProperty(this, "language", Locale.getDefault().getLanguage());

    }
}
