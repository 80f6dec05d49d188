package com.example.samplestickerapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has finished with the rating card (answered or put it off).
 */
public class RatingCardState {
    private static RatingCardState instance;
    private final SharedPreferences prefs;

    private RatingCardState(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("rating_card", Context.MODE_PRIVATE);
    }

    public static synchronized RatingCardState getInstance(Context context) {
        if (instance == null) instance = new RatingCardState(context);
        return instance;
    }

    public void markDismissed() {
        prefs.edit().putBoolean("dismissed", true).apply();
    }
}
