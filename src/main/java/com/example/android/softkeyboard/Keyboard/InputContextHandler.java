package com.example.android.softkeyboard.Keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/** Writes into the field the keyboard is typing in. */
public class InputContextHandler {

    private final InputMethodService service;

    public InputContextHandler(InputMethodService service) {
        this.service = service;
    }

    /** Replaces the word just typed before the cursor by the chosen one, followed by a space. */
    public void replaceWord(String typed, String chosen) {
        InputConnection ic = service.getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        ic.deleteSurroundingText(typed.length(), 0);
        ic.commitText(chosen + " ", 1);
        ic.endBatchEdit();
    }
}
