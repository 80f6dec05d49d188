package com.example.android.softkeyboard.Activities;

/** Shows the finished set-up on the UI thread. */
class SetupCompleteTask implements Runnable {

    private final EasyConfig easyConfig;

    SetupCompleteTask(EasyConfig easyConfig) {
        this.easyConfig = easyConfig;
    }

    @Override
    public void run() {
        easyConfig.refreshSetupView();
    }
}
