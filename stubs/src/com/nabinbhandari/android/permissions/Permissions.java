/*
 * Stand-in for com.nabinbhandari.android:permissions (not served here). check() calls onGranted at
 * once when every permission is held; otherwise it asks the system through the activity, whose
 * screen reads the answer when it resumes.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks which permissions are held and tells the handler, ignoring the rationale and options;
 * when the check has to ask through an activity, the handler is not called afterwards, unlike the
 * library, which reports the answer to it.
 */
public class Permissions {

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 6739);
        } else {
            handler.onDenied(context, missing);
        }
    }

    public static class Options {
        String rationaleDialogTitle;
        String settingsDialogTitle;
        boolean sendDontAskAgainToSettings;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }

        public Options sendDontAskAgainToSettings(boolean send) {
            sendDontAskAgainToSettings = send;
            return this;
        }
    }
}
