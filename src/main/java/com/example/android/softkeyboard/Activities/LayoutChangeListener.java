package com.example.android.softkeyboard.Activities;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/** Notes when the keyboard covers part of the screen, so the next request only restarts input. */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ThemeSelect themeSelect;

    LayoutChangeListener(ThemeSelect themeSelect) {
        this.themeSelect = themeSelect;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        themeSelect.rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = themeSelect.rootView.getRootView().getHeight() - visible.height();
        themeSelect.inputFocusRequested = hidden > themeSelect.rootView.getRootView().getHeight() / 4;
    }
}
