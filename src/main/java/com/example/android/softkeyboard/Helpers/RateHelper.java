/*
 * Builds a Play Store details query from the package name and an optional referrer. It tries the
 * market: scheme first and falls back to the web address when no app handles that.
 */
package com.example.android.softkeyboard.Helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's page in the Play Store app, or in the browser when the store is absent. */
public class RateHelper {

    public static void rateApp(Activity activity, String packageName, String referrer, boolean newTask) {
        openRatingPage(activity, packageName, referrer, newTask);
    }

    public static void openRatingPage(Activity activity, String packageName, String referrer, boolean newTask) {
        // Example: package com.x with referrer "a b" gives id=com.x&referrer=a%20b. A null
        // referrer drops the referrer part and leaves just id=com.x.
        String query = "id=" + packageName + (referrer != null ? "&referrer=" + Uri.encode(referrer) : "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        // When newTask is true, FLAG_ACTIVITY_NEW_TASK is added to both the store intent and the
        // web intent.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?" + query));
            if (newTask) web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing handles the web address either, this second startActivity throws to the
            // caller.
            activity.startActivity(web);
        }
    }
}
