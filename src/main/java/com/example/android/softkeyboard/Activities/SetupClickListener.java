/*
 * On each click, the wizard's button reads EasyConfig.setupStep to choose what to do.
 */
package com.example.android.softkeyboard.Activities;

import android.view.View;

/** The set-up wizard's one button: enable, then choose, then customise. */
class SetupClickListener implements View.OnClickListener {

    private final EasyConfig easyConfig;

    SetupClickListener(EasyConfig easyConfig) {
        this.easyConfig = easyConfig;
    }

    @Override
    public void onClick(View v) {
        // Step 1 opens the input settings and step 2 opens the input-method picker. Any other
        // value, including 0 or a step past 2, opens customisation.
        switch (easyConfig.setupStep) {
            case 1:
                easyConfig.openInputSettings();
                break;
            case 2:
                easyConfig.openInputMethodPicker();
                break;
            default:
                easyConfig.openCustomize();
                break;
        }
    }
}
