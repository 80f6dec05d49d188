package com.example.android.softkeyboard.Activities;

import android.content.DialogInterface;

/** The enable dialog is shown once a return from the settings. */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final EasyConfig easyConfig;

    DialogDismissListener(EasyConfig easyConfig) {
        this.easyConfig = easyConfig;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        easyConfig.dialogDismissed = true;
    }
}
