package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.os.Bundle;

import com.example.samplestickerapp.AnalyticsLogger;

/**
 * The keyboard's analytics calls: the app's AnalyticsLogger, plus the category, click, shown and
 * value forms the keyboard screens log.
 */
public abstract class Analytics extends AnalyticsLogger {

    /** Logs the event "category" with the action and the optional label as parameters. */
    public static void logCategoryEvent(Context context, String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        if (label != null) {
            bundle.putString("label", label);
        }
        logEventWithParams(context, category, bundle);
    }

    public static void logClick(Context context, String event) {
        logEvent(context, event);
    }

    public static void logShownEvent(Context context, String event) {
        logEvent(context, event);
    }

    public static void logEventWithValue(Context context, String event, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);
        logEventWithParams(context, event, bundle);
    }
}
