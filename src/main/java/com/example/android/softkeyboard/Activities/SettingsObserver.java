package com.example.android.softkeyboard.Activities;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches Settings.Secure while the wizard is open: enabling the keyboard brings the wizard back
 * from the system settings; choosing it completes the set-up.
 */
class SettingsObserver extends ContentObserver {

    private final EasyConfig easyConfig;

    SettingsObserver(EasyConfig easyConfig, Handler handler) {
        super(handler);
        this.easyConfig = easyConfig;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (easyConfig.isKeyboardSelected()) {
            easyConfig.onSetupComplete();
        } else if (easyConfig.setupStep == 1 && easyConfig.isKeyboardEnabledInList()) {
            easyConfig.relaunchSelf();
        }
    }
}
