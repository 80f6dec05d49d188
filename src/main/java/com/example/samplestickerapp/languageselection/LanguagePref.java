/*
 * Wraps one private SharedPreferences file that stores the chosen language code and whether the
 * request-more-languages link was used. A single shared instance built from the application
 * context is returned to every caller, so an activity context passed in is not held. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package com.example.samplestickerapp.languageselection;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePref {
    public static final String PREF_VALUE_LANGUAGE_SELECTION_NOT_ENABLED = "not_enabled";
    public static final String PREF_VALUE_LANGUAGE_NOT_SELECTED = "not_selected";
    private static final String PREF_SELECTED_LANGUAGE_CODE = "selected_language_code";
    private static final String PREF_FILE_NAME = "LanguagePref";
    private static final String PREF_IS_MORE_LANGUAGE_REQUEST_BUTTON_CLICKED = "more_language_request_button_clicked";
    private static LanguagePref mInstance;
    private final Context mContext;
    private final SharedPreferences mLanguagePref;

    LanguagePref(Context context) {
        this.mContext = context.getApplicationContext();
        mLanguagePref = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static LanguagePref getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LanguagePref(context);
        }
        return mInstance;
    }

    /**
     * Falls back to the not-selected marker, which both hasAlreadySelectedLanguage and the adapter
     * compare against.
     */
    public String getSelectedLanguageCode() {
        return mLanguagePref.getString(PREF_SELECTED_LANGUAGE_CODE, PREF_VALUE_LANGUAGE_NOT_SELECTED);
    }

    public boolean hasAlreadySelectedLanguage() {
        return !getSelectedLanguageCode().equals(PREF_VALUE_LANGUAGE_NOT_SELECTED);
    }

    public boolean isMoreLanguageRequestButtonClicked() {
        return mLanguagePref.getBoolean(PREF_IS_MORE_LANGUAGE_REQUEST_BUTTON_CLICKED, false);
    }

    public void setMoreLanguageRequestButtonClicked() {
        mLanguagePref.edit().putBoolean(PREF_IS_MORE_LANGUAGE_REQUEST_BUTTON_CLICKED, true).apply();
    }

    public void setSelectedLanguageCode(String languageCode) {
        mLanguagePref.edit().putString(PREF_SELECTED_LANGUAGE_CODE, languageCode).apply();
    }
}
