package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Nudges the keyboard shows to the user: 0 theme, 1 rating, 2 voice typing, 3 voice ready. Each
 * showNudge records the nudge as pending with the number of times it was asked for.
 */
public class NudgeManager {

    private static NudgeManager instance;
    private final Context app;
    private final SharedPreferences prefs;

    private NudgeManager(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("nudges", Context.MODE_PRIVATE);
    }

    public static synchronized NudgeManager getInstance(Context context) {
        // One instance per application (a test run starts a new one).
        if (instance == null || instance.app != context.getApplicationContext()) instance = new NudgeManager(context);
        return instance;
    }

    public void showNudge(int nudge) {
        String key = "nudge_" + nudge;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).putInt("pending", nudge).apply();
    }
}
