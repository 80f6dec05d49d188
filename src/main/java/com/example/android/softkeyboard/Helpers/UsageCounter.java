package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the times the keyboard was opened for typing. */
public class UsageCounter {

    private static UsageCounter instance;
    private final Context app;
    private final SharedPreferences prefs;

    private UsageCounter(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("usage_counter", Context.MODE_PRIVATE);
    }

    public static synchronized UsageCounter getInstance(Context context) {
        // One instance per application (a test run starts a new one).
        if (instance == null || instance.app != context.getApplicationContext()) instance = new UsageCounter(context);
        return instance;
    }

    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void increment() {
        prefs.edit().putInt("count", getCount() + 1).apply();
    }
}
