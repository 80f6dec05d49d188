/*
 * The constructor does all the work once. It checks whether each WhatsApp package is installed and
 * enabled, then queries the whitelist-check provider of each installed one with this app's
 * provider authority and the pack identifier. Each query runs synchronously through
 * ContentResolver on the calling thread. The answers are kept in final fields, and the getters
 * only combine them, making no further queries.
 */
package com.example.samplestickerapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * The WhatsApp whitelist check of one pack: which WhatsApp apps are installed and whether each
 * one has the pack (WhatsApp's sticker_whitelist_check provider answers "result" = 1).
 */
public class ItemDataBuilder {
  public static final String CONSUMER_WHATSAPP_PACKAGE = "com.whatsapp";
  public static final String BUSINESS_WHATSAPP_PACKAGE = "com.whatsapp.w4b";
  /**
   * Primary is the consumer app and secondary the business app. The launch methods prefer primary
   * when both have the pack.
   */
  public static final String PRIMARY_PACKAGE = CONSUMER_WHATSAPP_PACKAGE;
  public static final String SECONDARY_PACKAGE = BUSINESS_WHATSAPP_PACKAGE;
  private static final String AUTHORITY = "com.stickify.stickermaker.stickercontentprovider";

  public final boolean primaryInstalled;
  public final boolean secondaryInstalled;
  private final boolean primaryWhitelisted;
  private final boolean secondaryWhitelisted;

  public ItemDataBuilder(Context context, String identifier) {
    PackageManager packageManager = context.getPackageManager();
    primaryInstalled = isPackageInstalled(PRIMARY_PACKAGE, packageManager);
    secondaryInstalled = isPackageInstalled(SECONDARY_PACKAGE, packageManager);
    // The && short-circuits, so a package that is not installed is never queried and counts as not
    // whitelisted.
    primaryWhitelisted = primaryInstalled && isWhitelistedIn(context, PRIMARY_PACKAGE, identifier);
    secondaryWhitelisted =
        secondaryInstalled && isWhitelistedIn(context, SECONDARY_PACKAGE, identifier);
  }

  public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
    try {
      // Returns the enabled flag, so an installed but disabled app counts as not installed.
      return packageManager.getApplicationInfo(packageName, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private static boolean isWhitelistedIn(Context context, String whatsappPackage,
      String identifier) {
    Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority(whatsappPackage + ".provider.sticker_whitelist_check")
        .appendPath("is_whitelisted")
        .appendQueryParameter("authority", AUTHORITY)
        .appendQueryParameter("identifier", identifier)
        .build();
    // try-with-resources closes the cursor. A null cursor, as when the provider is absent, or an
    // empty one falls through to false.
    try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        // getColumnIndexOrThrow throws when "result" is missing. The catch below turns that into
        // false, as it does for any other RuntimeException from the query.
        return cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
      }
    } catch (RuntimeException e) {
      return false;
    }
    return false;
  }

  /** The pack is in every installed WhatsApp app (and at least one is installed). */
  public boolean isPackInstalled() {
    // For example: only the consumer app installed and whitelisted gives true; both installed with
    // only the consumer app whitelisted gives false; neither installed gives false.
    return (primaryInstalled || secondaryInstalled)
        && (!primaryInstalled || primaryWhitelisted)
        && (!secondaryInstalled || secondaryWhitelisted);
  }

  public boolean isAdded() {
    return isPackInstalled();
  }

  public boolean isWhitelisted() {
    return isPackInstalled();
  }

  public boolean shouldLaunchPrimary() {
    return primaryWhitelisted;
  }

  public boolean shouldLaunchSecondary() {
    // Chooses the business app only when the consumer app lacks the pack. With both whitelisted,
    // only shouldLaunchPrimary is true.
    return !primaryWhitelisted && secondaryWhitelisted;
  }
}
