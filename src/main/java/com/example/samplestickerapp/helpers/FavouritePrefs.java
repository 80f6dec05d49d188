/*
 * Keeps a favourite flag for each identifier in one shared preferences file. The file is reached
 * through a single lazily created instance that is bound to the application context.
 */
package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class FavouritePrefs {
    private static FavouritePrefs instance;
    private Context context;
    private final SharedPreferences prefs;

    FavouritePrefs(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("FavouritePref", 0);
    }

    public static FavouritePrefs getInstance(Context context) {
        // Only the first caller's context is used to build the instance; contexts passed later are
        // ignored.
        if (instance == null) {
            instance = new FavouritePrefs(context);
        }

        return instance;
    }

    public boolean isFavourite(String identifier) {
        return this.prefs.getBoolean(identifier, false);
    }

    public void setFavourite(String identifier, boolean isFavourite) {
        if (isFavourite) {
            this.prefs.edit().putBoolean(identifier, true).apply();
        } else {
            // Unfavouriting removes the key instead of storing false, so isFavourite falls back to
            // its false default and the file only holds favourites.
            this.prefs.edit().remove(identifier).apply();
        }

    }
}
