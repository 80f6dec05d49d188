package com.example.samplestickerapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

/**
 * Whether a pack is added to WhatsApp: each installed WhatsApp (the consumer app, primary, and
 * the business app, secondary) answers through its whitelist-check provider.
 */
public class ItemDataBuilder {
    public static final String PRIMARY_PACKAGE = "com.whatsapp";
    public static final String SECONDARY_PACKAGE = "com.whatsapp.w4b";
    public static final String CONSUMER_WHATSAPP_PACKAGE = PRIMARY_PACKAGE;
    public static final String BUSINESS_WHATSAPP_PACKAGE = SECONDARY_PACKAGE;
    private static final String STICKER_APP_AUTHORITY = "com.stickify.stickermaker.stickercontentprovider";
    private static final String WHITELIST_PROVIDER = ".provider.sticker_whitelist_check";

    public final boolean primaryInstalled;
    public final boolean secondaryInstalled;
    private final boolean primaryAdded;
    private final boolean secondaryAdded;

    public ItemDataBuilder(Context context, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        primaryInstalled = isPackageInstalled(PRIMARY_PACKAGE, packageManager);
        secondaryInstalled = isPackageInstalled(SECONDARY_PACKAGE, packageManager);
        primaryAdded = primaryInstalled && isAddedIn(context, PRIMARY_PACKAGE, identifier);
        secondaryAdded = secondaryInstalled && isAddedIn(context, SECONDARY_PACKAGE, identifier);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedIn(Context context, String packageName, String identifier) {
        String authority = packageName + WHITELIST_PROVIDER;
        ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            return false;
        }
        Uri queryUri = new Uri.Builder().scheme("content").authority(authority).appendPath("is_whitelisted")
                .appendQueryParameter("authority", STICKER_APP_AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }

    /** Added in every installed WhatsApp, and at least one is installed. */
    public boolean isAdded() {
        return (primaryInstalled || secondaryInstalled)
                && (!primaryInstalled || primaryAdded) && (!secondaryInstalled || secondaryAdded);
    }

    public boolean isWhitelisted() {
        return isAdded();
    }

    public boolean isPackInstalled() {
        return isAdded();
    }

    public boolean shouldLaunchPrimary() {
        return primaryAdded;
    }

    public boolean shouldLaunchSecondary() {
        return secondaryAdded;
    }
}
