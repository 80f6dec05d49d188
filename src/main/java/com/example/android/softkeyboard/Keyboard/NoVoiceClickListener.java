/*
 * Handles the no-voice icon: logs the tap and opens the voice typing explainer screen with the
 * ask_permission extra set to true.
 */
package com.example.android.softkeyboard.Keyboard;

import android.content.Intent;
import android.view.View;

import com.example.android.softkeyboard.Activities.VoiceTypingExplainerActivity;
import com.example.android.softkeyboard.Helpers.Analytics;

/** Without voice typing, the icon explains how to turn it on. */
class NoVoiceClickListener implements View.OnClickListener {

    private final TopView topView;

    NoVoiceClickListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(topView.getContext(), "no_voice_clicked");
        Intent intent = new Intent(topView.getContext(), VoiceTypingExplainerActivity.class);
        intent.putExtra("ask_permission", true);
        // The top view's context need not be an activity, and starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topView.getContext().startActivity(intent);
    }
}
