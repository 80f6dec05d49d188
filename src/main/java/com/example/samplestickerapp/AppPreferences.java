/*
 * A process-wide singleton over one private SharedPreferences file. The flag, set and increment
 * helpers give most keys a default of false or 0, and every write uses apply(), so the in-memory
 * value changes at once while the disk write happens later. set only stores true, so the flags
 * written through it cannot be cleared by this class. All the premium getters read the same single
 * "premium_purchased" key.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state: flags of what the user has seen or done, counters, and the premium state.
 * The premium state holds only what billing answered (setPremiumPurchased is called from a purchase
 * check's result); nothing else sets it.
 */
public class AppPreferences {
    private static final String NAME = "app_preferences";
    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        // Compares SharedPreferences objects by identity. The instance is rebuilt only when the
        // application context hands back a different preferences object than the one held.
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences(NAME, Context.MODE_PRIVATE)) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private boolean flag(String key) {
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    private void set(String key) {
        // Only ever writes true, so each marker stays set once it has been marked.
        prefs.edit().putBoolean(key, true).apply();
    }

    private int increment(String key) {
        // Starts from 0 when the key is absent, so the first call stores and returns 1.
        int value = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, value).apply();
        return value;
    }

    // premium: what billing answered
    public void setPremiumPurchased(boolean purchased) {
        prefs.edit().putBoolean("premium_purchased", purchased).apply();
    }

    public boolean isPremiumUnlocked() {
        // False until setPremiumPurchased(true) has been called. isPurchased, isPremium,
        // hasFullAccess and isPremiumBuild all return this value, and isPremiumFeatureLocked
        // returns its inverse.
        return flag("premium_purchased");
    }

    public boolean isPurchased() {
        return isPremiumUnlocked();
    }

    public boolean isPremium() {
        return isPremiumUnlocked();
    }

    public boolean hasFullAccess() {
        return isPremiumUnlocked();
    }

    public boolean isPremiumBuild() {
        return isPremiumUnlocked();
    }

    public boolean isPremiumFeatureLocked() {
        return !isPremiumUnlocked();
    }

    public int getPremiumDialogCloseCount() {
        return prefs.getInt("premium_dialog_close_count", 0);
    }

    public void incrementPremiumDialogCloseCount() {
        increment("premium_dialog_close_count");
    }

    public void incrementPermissionDialogCloseCount() {
        increment("permission_dialog_close_count");
    }

    public void disablePrompt() {
        set("prompt_disabled");
    }

    public void setHideBanner() {
        set("hide_banner");
    }

    public void markSheetShown() {
        set("sheet_shown");
    }

    /**
     * Writes the key that isWhatsappGotItClickedPersonal reads, so after this call that getter
     * returns true.
     */
    public void markTrackedSheetShown() {
        set("whatsapp_got_it_personal");
    }

    // packs
    public void incrementPackCount() {
        increment("pack_count");
    }

    public void incrementPersonalPackCount() {
        increment("personal_packs_count");
    }

    public int getPersonalPacksCount() {
        // The default of -1 separates "never stored" from 0, and isPersonalPacksEmpty treats both
        // as empty. incrementPersonalPackCount uses a default of 0, so from an unset key it stores
        // 1, not 0.
        return prefs.getInt("personal_packs_count", -1);
    }

    public void setPersonalPacksCount(int count) {
        prefs.edit().putInt("personal_packs_count", count).apply();
    }

    public boolean isPersonalPacksEmpty() {
        return getPersonalPacksCount() <= 0;
    }

    public void setAtLeastOnePackCreated() {
        set("one_pack_created");
    }

    public void setAtLeastOneAnimPackCreated() {
        set("one_anim_pack_created");
    }

    public void setWhatsappSupportAnimated() {
        set("whatsapp_supports_animated");
    }

    public boolean isWhatsappGotItClickedPersonal() {
        return flag("whatsapp_got_it_personal");
    }

    // WhatsApp's received stickers
    public void setLastStickerDate(String date) {
        // The string is stored as given, with no parsing or check.
        prefs.edit().putString("last_sticker_date", date).apply();
    }

    public void setRecentStickerPrivacySnackbarShown() {
        set("recent_sticker_privacy_snackbar_shown");
    }

    public boolean isRecentStickerPrivacySnackbarSeen() {
        // Reads the "seen" key, not the "shown" key that setRecentStickerPrivacySnackbarShown
        // writes, so marking the snackbar as shown does not make this true.
        return flag("recent_sticker_privacy_snackbar_seen");
    }

    public void setRecentStickerPrivacySnackbarSeen() {
        set("recent_sticker_privacy_snackbar_seen");
    }

    // maker tools the user has tried
    public void setWebSearchClicked() {
        set("web_search_clicked");
    }

    public boolean isAutoBgEraserClicked() {
        return flag("auto_bg_eraser_clicked");
    }

    public void setAutoBgEraserClicked() {
        set("auto_bg_eraser_clicked");
    }

    public boolean isFreeCropClicked() {
        return flag("free_crop_clicked");
    }

    public void setFreeCropClicked() {
        set("free_crop_clicked");
    }

    public void setTextStickerButtonClicked() {
        set("text_sticker_button_clicked");
    }

    public boolean isBorderToolClicked() {
        return flag("border_tool_clicked");
    }

    public void setBorderToolClicked() {
        set("border_tool_clicked");
    }

    public boolean isStickerBorderEnabled() {
        // Defaults to true, unlike the flag()-based getters, so borders are on until
        // setStickerBorder(false) is called.
        return prefs.getBoolean("sticker_border", true);
    }

    public void setStickerBorder(boolean enabled) {
        prefs.edit().putBoolean("sticker_border", enabled).apply();
    }

    public boolean isAtLeastOneAnimPackCreated() {
        return flag("one_anim_pack_created");
    }

    public boolean isTextStickerButtonClicked() {
        return flag("text_sticker_button_clicked");
    }
}
