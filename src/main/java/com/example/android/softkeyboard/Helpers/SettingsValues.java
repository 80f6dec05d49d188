/*
 * Wraps the preferences file in one instance per application. Theme and border setters notify the
 * SettingsListener list, setPremium notifies the PremiumListener list, and the other setters write
 * without telling anyone. Both lists hold their listeners until release() clears them. Adding the
 * same listener twice makes it run twice per change.
 */
package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.softkeyboard.models.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's settings, kept in the "keyboard_settings" preferences. Listeners hear of changes
 * until release().
 */
public class SettingsValues {

    /** Purchases whose SKU starts with this unlock premium. */
    public static String premiumSkuPrefix = "premium";

    public interface SettingsListener {
        void onSettingsChanged(SettingsValues settingsValues);
    }

    public interface PremiumListener {
        void onPremiumChanged(boolean premium);
    }

    public interface PremiumRemovedListener {
        void onPremiumRemoved();
    }

    private static SettingsValues instance;
    private final Context app;
    private final SharedPreferences prefs;
    /**
     * These are plain lists: duplicates are allowed, and entries stay referenced until release().
     */
    private final List<SettingsListener> listeners = new ArrayList<>();
    private final List<PremiumListener> premiumListeners = new ArrayList<>();

    private SettingsValues(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("keyboard_settings", Context.MODE_PRIVATE);
    }

    /**
     * When a different application context asks, the instance is replaced, and the listeners added
     * to the old instance are left behind with it.
     */
    public static synchronized SettingsValues getInstance(Context context) {
        // One instance per application (a test run starts a new one).
        if (instance == null || instance.app != context.getApplicationContext()) instance = new SettingsValues(context);
        return instance;
    }

    public void addListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public void addPremiumListener(PremiumListener listener) {
        premiumListeners.add(listener);
    }

    /** Drops every listener, so no screen that has gone is called again. */
    public void release() {
        listeners.clear();
        premiumListeners.clear();
    }

    private void changed() {
        // Looping over a copy lets a listener add listeners, or call release(), during its
        // callback without a ConcurrentModificationException.
        for (SettingsListener listener : new ArrayList<>(listeners)) listener.onSettingsChanged(this);
    }

    public ThemeItem getCurrentTheme() {
        // ThemeItem.byName turns the stored name back into a theme. When nothing is stored, it
        // receives the default argument.
        return ThemeItem.byName(prefs.getString("theme", ""));
    }

    public void setTheme(ThemeItem theme) {
        // Only the theme's name is stored, so getCurrentTheme works only if byName finds the same
        // name again.
        prefs.edit().putString("theme", theme.getName()).apply();
        changed();
    }

    public boolean isBorderEnabled() {
        return prefs.getBoolean("key_border", false);
    }

    public void setBorderEnabled(boolean enabled) {
        prefs.edit().putBoolean("key_border", enabled).apply();
        changed();
    }

    public String getConsent() {
        return prefs.getString("consent", "");
    }

    public void setConsent(String consent) {
        // Consent changes are written without notifying any listener.
        prefs.edit().putString("consent", consent).apply();
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
        // Listeners run even when the value did not change. apply has already updated memory, so a
        // listener that calls isPremium sees the new value.
        for (PremiumListener listener : new ArrayList<>(premiumListeners)) listener.onPremiumChanged(premium);
    }

    public void removePremium(PremiumRemovedListener listener) {
        // setPremium(false) runs first, so every premium listener hears of the change before the
        // given listener. The given listener is not stored.
        setPremium(false);
        listener.onPremiumRemoved();
    }

    // Voice typing: the Google app's answer on the keyboard's language. "voice_detected" is set once
    // it answered, "voice_supported" holds whether it supports the language.

    /** True once the Google app was asked and its answer (or its silence) stored. */
    public boolean isVoiceTypingEnabled() {
        return prefs.getBoolean("voice_detected", false);
    }

    public boolean isVoiceInputEnabled() {
        return isVoiceTypingEnabled();
    }

    /** True when the Google app supports the keyboard's language. */
    public boolean isLanguageDetected() {
        return prefs.getBoolean("voice_supported", false);
    }

    public boolean isAudioEnabled() {
        return isLanguageDetected();
    }

    public void setAudioEnabled(boolean enabled) {
        // Both keys are written together, so any answer, true or false, marks the voice check as
        // done. Nothing here sets voice_detected back to false.
        prefs.edit().putBoolean("voice_detected", true).putBoolean("voice_supported", enabled).apply();
    }

    public void setVoiceEnabled(boolean enabled) {
        setAudioEnabled(enabled);
    }

    public boolean isVoiceEnabledByUser() {
        // Defaults to true until the key is written, and this class only reads it.
        return prefs.getBoolean("voice_input", true);
    }

    public boolean isMicActive() {
        // Only a stored value of 1 makes this true. Any other value, including the default 0,
        // gives false.
        return prefs.getInt("active_icon", 0) == 1;
    }

    public void setActiveIcon(int icon) {
        prefs.edit().putInt("active_icon", icon).apply();
    }

    public boolean isTextStickerNew() {
        // Defaults to true, so the marker stays on until clearTextStickerNew or
        // setTextStickerNew(false) runs.
        return prefs.getBoolean("text_sticker_new", true);
    }

    public void setTextStickerNew(boolean isNew) {
        prefs.edit().putBoolean("text_sticker_new", isNew).apply();
    }

    public void clearTextStickerNew() {
        setTextStickerNew(false);
    }

    public long getTextStickerFirstShownTime() {
        // -1 means no time has been recorded yet.
        return prefs.getLong("text_sticker_first_shown", -1L);
    }

    public void setTextStickerFirstShownTime(long time) {
        prefs.edit().putLong("text_sticker_first_shown", time).apply();
    }

    public boolean isKeyboardGuideEnabled() {
        return prefs.getBoolean("keyboard_guide", true);
    }

    public void setKeyboardGuideShown(boolean show) {
        // The argument is stored as given, so passing false makes isKeyboardGuideEnabled return
        // false.
        prefs.edit().putBoolean("keyboard_guide", show).apply();
    }

    public boolean isAnimatedEmojiEnabled() {
        // Defaults to true, and this class has no setter for it.
        return prefs.getBoolean("animated_emoji", true);
    }

    public boolean isAnimatedEmojiToastShown() {
        return prefs.getBoolean("animated_emoji_toast_shown", false);
    }

    public void setAnimatedEmojiToastShown() {
        // A one-way flag: once set to true, this class offers no way to clear it.
        prefs.edit().putBoolean("animated_emoji_toast_shown", true).apply();
    }
}
