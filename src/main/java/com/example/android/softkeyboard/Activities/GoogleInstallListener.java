package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;

/** Opens the Google app's store page, to install or update it (the view's tag says which). */
class GoogleInstallListener implements View.OnClickListener {

    private final VoiceTypingExplainerActivity activity;

    GoogleInstallListener(VoiceTypingExplainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "voice_google_" + v.getTag() + "_clicked");
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.googlePackage)));
    }
}
