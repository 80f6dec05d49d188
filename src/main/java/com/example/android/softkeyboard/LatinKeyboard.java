/*
 * Loads the key layout from the given XML resource and lets the theme replace the picture on
 * particular keys, each matched by its primary code. The custom codes are negative, so they stay
 * apart from character codes, which SoftKeyboard treats as positive.
 */
package com.example.android.softkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

/** The keyboard's keys (res/xml/kb_qwerty.xml), whose special keys take the theme's icons. */
public class LatinKeyboard extends Keyboard {

    public static final int KEYCODE_LANGUAGE = -101;
    public static final int KEYCODE_EMOJI = -102;
    public static final int KEYCODE_SETTINGS = -103;
    public static final int KEYCODE_MANGLISH = -104;
    public static final int KEYCODE_MORE_KEYS = -105;
    public static final int KEYCODE_CTRL = -106;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /** A null icon leaves the key as it is. */
    private void setIcon(int code, Drawable icon) {
        if (icon == null) return;
        // Every key whose first code matches receives the icon, so a layout with two such keys
        // changes both; keys with no codes are skipped.
        for (Key key : getKeys()) {
            if (key.codes.length > 0 && key.codes[0] == code) {
                key.icon = icon;
                // KeyboardView draws a key's label in place of its icon when a label is set, so
                // the label is cleared.
                key.label = null;
            }
        }
    }

    public void setBackgroundIcon(Drawable icon) {
        // The space bar is matched by the space character's code, 32; the tab and enter setters
        // likewise match codes 9 and 10.
        setIcon(' ', icon);
    }

    public void setCtrlIcon(Drawable icon) {
        setIcon(KEYCODE_CTRL, icon);
    }

    public void setMoreKeysIcon(Drawable icon) {
        setIcon(KEYCODE_MORE_KEYS, icon);
    }

    public void setTabIcon(Drawable icon) {
        setIcon('\t', icon);
    }

    public void setEnterIcon(Drawable icon) {
        setIcon('\n', icon);
    }

    public void setLanguageIcon(Drawable icon) {
        setIcon(KEYCODE_LANGUAGE, icon);
    }

    public void setDeleteIcon(Drawable icon) {
        setIcon(KEYCODE_DELETE, icon);
    }

    public void setSettingsIcon(Drawable icon) {
        setIcon(KEYCODE_SETTINGS, icon);
    }

    public void setEmojiIcon(Drawable icon) {
        setIcon(KEYCODE_EMOJI, icon);
    }

    public void setShiftIcon(Drawable icon) {
        setIcon(KEYCODE_SHIFT, icon);
    }

    public void setManglishIcon(Drawable icon) {
        setIcon(KEYCODE_MANGLISH, icon);
    }
}
