/*
 * Passes a tap on a shortcut icon back to the top view, together with the tapped view, for
 * handling.
 */
package com.example.android.softkeyboard.Keyboard;

import android.view.View;

class ShortcutClickListener implements View.OnClickListener {

    private final TopView topView;

    ShortcutClickListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onClick(View v) {
        topView.iconClicked(v);
    }
}
