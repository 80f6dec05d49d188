/*
 * Sends the user to the system's app-details page for the package in googlePackage, where
 * permissions such as the microphone can be granted. The click is logged first.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;

/** Opens the Google app's settings page, where its microphone permission is given. */
class PermissionButtonListener implements View.OnClickListener {

    private final VoiceTypingExplainerActivity activity;

    PermissionButtonListener(VoiceTypingExplainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "voice_google_permission_clicked");
        // Uri.fromParts builds a package: URI with no fragment, which is the form
        // ACTION_APPLICATION_DETAILS_SETTINGS expects.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.googlePackage, null)));
    }
}
