package com.example.android.softkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/** The platform keyboard view with the keyboard's own switch and more-keys setting. */
public class BaseKeyboardView extends KeyboardView {

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the keyboard; noanim leaves out the key preview while the keys change. */
    public void setKeyboard(Keyboard keyboard, boolean noanim) {
        boolean preview = isPreviewEnabled();
        if (noanim) setPreviewEnabled(false);
        super.setKeyboard(keyboard);
        setPreviewEnabled(preview);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        setKeyboard(keyboard, false);
    }

    /** No setting here hides the more-keys hint. */
    public boolean shouldHideMoreKeys() {
        return false;
    }
}
