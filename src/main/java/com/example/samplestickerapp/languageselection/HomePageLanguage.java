/*
 * Holds one language entry parsed by Gson from the remote JSON list, read from the code,
 * native_title, title and language_icon keys.
 */
package com.example.samplestickerapp.languageselection;

import com.google.gson.annotations.SerializedName;

public class HomePageLanguage {
    @SerializedName("code")
    String languageCode;
    @SerializedName("native_title")
    String languageTitleNative;
    /*
     * TODO: evaluate if we need title in english?
     **/
    @SerializedName("title")
    String languageTitleEnglish;
    @SerializedName("language_icon")
    String languageIconUrl;

    /**
     * Entries missing a code, native title or icon url are dropped on load, while the English
     * title is optional.
     */
    public boolean isValid() {
        return languageCode != null && languageIconUrl != null && languageTitleNative != null;
    }
}
