/*
 * Handles the mic icon: each tap is logged, then passed to the top view's listener as a voice
 * request.
 */
package com.example.android.softkeyboard.Keyboard;

import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;

/** The mic asks the keyboard for voice input. */
class MicClickListener implements View.OnClickListener {

    private final TopView topView;

    MicClickListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(topView.getContext(), "mic_clicked");
        // With no listener set yet, the tap is only logged.
        if (topView.listener != null) topView.listener.onVoiceRequested();
    }
}
