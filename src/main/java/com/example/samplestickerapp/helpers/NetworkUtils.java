package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.HomeActivity;
import com.example.samplestickerapp.ads.InterstitialAdManager;

/**
 * Connectivity check and link opening shared by the screens that talk to the backend.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** True when the device reports a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens url in whatever app handles it (a browser): HomeActivity.openUrl. */
    public static void openUrl(Context context, String url) {
        HomeActivity.openUrl(context, url);
    }

    /** After a pack is added to WhatsApp: the "pack_added" interstitial, unless the user has full access. */
    public static void onPackAdded(FragmentActivity activity) {
        if (!AppPreferences.getInstance(activity).hasFullAccess() && InterstitialAdManager.isInterstitialEnabled("pack_added")) {
            InterstitialAdManager.getInstance(activity).show("pack_added");
        }
    }

    /** Opens the sticker report form (remote config "report_sticker_form_url") for this sticker. */
    public static void reportSticker(Context context, String stickerId) {
        openUrl(context, com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                .getString("report_sticker_form_url") + Uri.encode(stickerId));
    }
}
