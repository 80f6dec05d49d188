/*
 * Reports a long-pressed suggestion to the enclosing CandidateView's listener, with the same
 * ancestor lookup and position check as the tap listener.
 */
package com.example.android.softkeyboard.Keyboard;

import android.view.View;

/** Tells the candidate view's listener which suggestion was long-pressed. */
class SuggestionLongClickListener implements View.OnLongClickListener {

    private final CandidateView.SuggestionAdapter adapter;
    private final int position;

    SuggestionLongClickListener(CandidateView.SuggestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        CandidateView candidateView = SuggestionClickListener.candidateViewOf(v);
        // Returning false leaves the press unconsumed when nothing was reported; true consumes it.
        if (candidateView == null || candidateView.listener == null || position >= adapter.getItemCount()) return false;
        candidateView.listener.onSuggestionLongClicked(position);
        return true;
    }
}
