/*
 * Reports a tapped suggestion, by the adapter position fixed at creation, to the listener of the
 * nearest enclosing CandidateView, found by walking up the view's parents.
 */
package com.example.android.softkeyboard.Keyboard;

import android.view.View;
import android.view.ViewParent;

/** Tells the candidate view's listener which suggestion was tapped. */
class SuggestionClickListener implements View.OnClickListener {

    private final CandidateView.SuggestionAdapter adapter;
    private final int position;

    SuggestionClickListener(CandidateView.SuggestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Returns the closest ancestor that is a CandidateView, or null when the view is detached or
     * has none; SuggestionLongClickListener uses it too.
     */
    static CandidateView candidateViewOf(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof CandidateView) return (CandidateView) p;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        CandidateView candidateView = candidateViewOf(v);
        // The position was fixed when the listener was made, so it is checked against the
        // adapter's current count, and a stale position is dropped.
        if (candidateView != null && candidateView.listener != null && position < adapter.getItemCount()) {
            candidateView.listener.onSuggestionClicked(position);
        }
    }
}
