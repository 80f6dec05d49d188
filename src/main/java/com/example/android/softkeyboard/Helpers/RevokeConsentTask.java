/*
 * Fetches a revoke-page id on an AsyncTask. doInBackground reads the service address from Remote
 * Config, adds the package name as the app parameter, and reads the body of a 200 response as
 * trimmed UTF-8 text. onPostExecute then hands the result to the callback on the main thread.
 * Every path either returns that text or "", so the callback never gets null.
 */
package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the revoke service (Remote Config "revoke_consent_url") for the id of this install's revoke
 * page, off the main thread. The callback gets the id, or "" when the request fails.
 */
public class RevokeConsentTask extends AsyncTask<Void, Void, String> {

    public interface RevokeConsentCallback {
        void onRevokeUrlLoaded(String url);
    }

    private final Context context;
    private final RevokeConsentCallback callback;

    public RevokeConsentTask(Context context, RevokeConsentCallback callback) {
        // Only the application context is kept, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String serviceUrl = FirebaseRemoteConfig.getInstance().getString("revoke_consent_url");
        // With no address set, no connection is opened at all.
        if (serviceUrl.isEmpty()) return "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serviceUrl + "?app=" + context.getPackageName()).openConnection();
            // Any status other than 200, such as a redirect or an error code, gives "" without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            // Errors such as a malformed address or a failed read are reported to Crashlytics and
            // turned into "", not thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        } finally {
            // The connection is closed on every path, including the early return for a non-200
            // status.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String url) {
        callback.onRevokeUrlLoaded(url);
    }
}
