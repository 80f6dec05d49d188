package com.example.android.softkeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.List;

/**
 * Receives the Google app's answer to RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS and tells the
 * listener whether the language is among the supported ones. No answer (no Google app) reads as
 * unsupported.
 */
public class LanguageDetailsReceiver extends BroadcastReceiver {

    public interface AudioPermissionListener {
        void onAudioPermissionChanged(boolean enabled);
    }

    private final AudioPermissionListener listener;
    private final String language;

    public LanguageDetailsReceiver(AudioPermissionListener listener, String language) {
        this.listener = listener;
        this.language = language;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle results = getResultExtras(true);
        List<String> supported = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
        listener.onAudioPermissionChanged(supported != null && supported.contains(language));
    }
}
