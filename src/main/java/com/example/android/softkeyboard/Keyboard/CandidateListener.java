/*
 * Handles the candidate strip's events. A tap hands the index to the shared SuggestionSource,
 * empties the top view's suggestions and logs an event, while a long press is only logged.
 */
package com.example.android.softkeyboard.Keyboard;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SuggestionSource;

/** A tapped suggestion replaces the word being typed. */
class CandidateListener implements CandidateView.SuggestionListener {

    private final TopView topView;

    CandidateListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onSuggestionClicked(int index) {
        // The index is passed on as given; SuggestionSource resolves which word it names.
        SuggestionSource.getInstance(topView.getContext()).pick(index);
        topView.clearSuggestions();
        Analytics.logEvent(topView.getContext(), "suggestion_clicked");
    }

    @Override
    public void onSuggestionLongClicked(int index) {
        Analytics.logEvent(topView.getContext(), "suggestion_long_clicked");
    }
}
