/*
 * Checks text against a word list read from an app asset, plus one fixed character sequence. The
 * first getInstance call loads the list into a shared static set, and isOffensive then matches the
 * whole trimmed, lower-cased input against it.
 */
package com.example.samplestickerapp.helpers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public class OffensiveWordFilter {
    private static HashSet offensiveWords = new HashSet();
    private static OffensiveWordFilter instance;

    public static OffensiveWordFilter getInstance(Context context) {
        if (instance == null) {
            instance = new OffensiveWordFilter();
            offensiveWords = loadOffensiveWords(context);
        }

        return instance;
    }

    public static HashSet loadOffensiveWords(Context context) {
        HashSet<String> words = new HashSet<>();
        try {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("offensive_words.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) { // Read each line
                    // Lines are stored exactly as read, without trimming or lower-casing, so only
                    // entries already in lower case with no surrounding spaces can match.
                    words.add(line); // Add the word to the set
                }
            }
        } catch (IOException e) {
            // Keep whatever was read before the error
        }
        return words;
    }

    public boolean isOffensive(String s) {
        s = s.toLowerCase().trim();
        // This is a whole-string lookup: "Bad " matches an entry "bad", but "a bad word" does not.
        // The fixed sequence is matched as a substring, and a null argument throws.
        return offensiveWords.contains(s) || s.contains("\ud83d\udd95");
    }
}
