/*
 * Forwards each event of the review prompt library to analytics, named review_prompt_ followed by
 * the event's tracking key in lower case.
 */
package com.example.android.softkeyboard.Keyboard;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.github.stkent.amplify.tracking.interfaces.IEvent;

/** Logs each step of the review prompt. */
class PromptListener implements com.github.stkent.amplify.tracking.interfaces.IEventListener {

    private final TopView topView;

    PromptListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void notifyEventTriggered(IEvent event) {
        // No locale is given, so the lower-casing uses the device's default locale.
        Analytics.logEvent(topView.getContext(), "review_prompt_" + event.getTrackingKey().toLowerCase());
    }
}
