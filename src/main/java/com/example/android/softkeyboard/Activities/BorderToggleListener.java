/*
 * Reacts to the key-border switch on ThemeSelect. It stores the new state, logs which way it went,
 * and asks the screen to show the keyboard so the change can be seen.
 */
package com.example.android.softkeyboard.Activities;

import android.widget.CompoundButton;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SettingsValues;

/** Saves the key-border switch and shows the keyboard with it. */
class BorderToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ThemeSelect themeSelect;

    BorderToggleListener(ThemeSelect themeSelect) {
        this.themeSelect = themeSelect;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setBorderEnabled also notifies the settings listeners, so the value is saved and
        // announced before the keyboard is shown with it.
        SettingsValues.getInstance(themeSelect).setBorderEnabled(isChecked);
        Analytics.logEvent(themeSelect, isChecked ? "key_border_enabled" : "key_border_disabled");
        themeSelect.showKeyboardForEntry();
    }
}
