/*
 * Passes a click on the enable button to VoiceTypingExplainerActivity, which asks for the
 * microphone permission.
 */
package com.example.android.softkeyboard.Activities;

import android.view.View;

class EnablePermissionListener implements View.OnClickListener {

    private final VoiceTypingExplainerActivity activity;

    EnablePermissionListener(VoiceTypingExplainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestAudioPermission();
    }
}
