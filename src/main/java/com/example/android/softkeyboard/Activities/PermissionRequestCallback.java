/*
 * Receives the answer to the microphone permission request. A grant is logged and passed to the
 * screen so it can update itself. A denial is only logged.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Context;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.nabinbhandari.android.permissions.PermissionHandler;

import java.util.ArrayList;

/** The microphone answer; the screen shows it again through onAudioPermissionChanged. */
class PermissionRequestCallback extends PermissionHandler {

    private final VoiceTypingExplainerActivity activity;

    PermissionRequestCallback(VoiceTypingExplainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Analytics.logEvent(activity.getApplicationContext(), "voice_permission_granted");
        activity.onAudioPermissionChanged(true);
    }

    @Override
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        // A denial leaves the screen as it is, because onAudioPermissionChanged is never called
        // with false.
        Analytics.logEvent(activity.getApplicationContext(), "voice_permission_denied");
    }
}
