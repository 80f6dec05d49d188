package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Network and link helpers.
 */
public class NetworkUtils {
    /** Opens url in the browser (same as HomeActivity.openUrl). */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
