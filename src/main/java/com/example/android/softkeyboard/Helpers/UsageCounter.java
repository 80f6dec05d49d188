package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the times the keyboard was opened for typing. */
public class UsageCounter {

    private static UsageCounter instance;
    private final SharedPreferences prefs;

    private UsageCounter(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("usage_counter", Context.MODE_PRIVATE);
    }

    public static synchronized UsageCounter getInstance(Context context) {
        if (instance == null) instance = new UsageCounter(context);
        return instance;
    }

    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void increment() {
        prefs.edit().putInt("count", getCount() + 1).apply();
    }
}
