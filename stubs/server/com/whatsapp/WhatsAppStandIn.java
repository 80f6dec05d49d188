/*
 * Stand-in for WhatsApp (a host app that isn't here), for Robolectric runs. install() puts the
 * package on the device with an activity for com.whatsapp.intent.action.ENABLE_STICKER_PACK and its
 * whitelist-check provider. answerAddRequest() plays WhatsApp's side of an add: it reads the pack
 * through the sticker app's provider named in the intent, then answers RESULT_OK and remembers the
 * pack, or RESULT_CANCELED with a validation_error. The provider then reports that pack as added.
 */
package com.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

public class WhatsAppStandIn {
    public static final String PACKAGE = "com.whatsapp";
    public static final String ACTION_ENABLE = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    static final Set<String> ADDED = new HashSet<>();
    private final Application app;
    private final boolean animatedSupported;

    private WhatsAppStandIn(Application app, boolean animatedSupported) {
        this.app = app;
        this.animatedSupported = animatedSupported;
    }

    /** Installs WhatsApp; an old one (animatedSupported false) refuses animated packs. */
    public static WhatsAppStandIn install(Application app, boolean animatedSupported) {
        ADDED.clear();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        // The version name is fixed whatever animatedSupported says, while an installed WhatsApp
        // reports its own version.
        packageInfo.versionName = "2.23.1";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE;
        packageInfo.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);

        ComponentName addActivity = new ComponentName(PACKAGE, PACKAGE + ".stickers.AddStickerPackActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(addActivity);
        IntentFilter filter = new IntentFilter(ACTION_ENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(addActivity, filter);

        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = PACKAGE + ".provider.sticker_whitelist_check";
        providerInfo.name = WhitelistCheckProvider.class.getName();
        providerInfo.packageName = PACKAGE;
        providerInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(providerInfo);
        Robolectric.buildContentProvider(WhitelistCheckProvider.class).create(providerInfo);
        return new WhatsAppStandIn(app, animatedSupported);
    }

    /** Answers the add request the activity sent last; returns the validation error, or null. */
    public String answerAddRequest(Activity activity) {
        // Nothing answers until this method is called, and no user is asked. WhatsApp shows the
        // user a confirmation before adding a pack, and an add the user declines comes back
        // RESULT_CANCELED without a validation_error, a case this method never produces.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !ACTION_ENABLE.equals(request.intent.getAction())) {
            throw new IllegalStateException("no add request was sent to WhatsApp");
        }
        String id = request.intent.getStringExtra("sticker_pack_id");
        String authority = request.intent.getStringExtra("sticker_pack_authority");
        String error = validate(authority, id, request.intent.getStringExtra("sticker_pack_name"));
        if (error == null) {
            ADDED.add(authority + "/" + id);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        } else {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", error));
        }
        return error;
    }

    private String validate(String authority, String id, String name) {
        if (authority == null || app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            return "Sticker pack provider not found, authority: " + authority;
        }
        ContentResolver resolver = app.getContentResolver();
        Uri metadata = Uri.parse("content://" + authority + "/metadata/" + id);
        boolean animated;
        try (Cursor pack = resolver.query(metadata, null, null, null, null)) {
            if (pack == null || !pack.moveToFirst()) {
                return "Sticker pack not found, identifier: " + id;
            }
            if (!pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")).equals(name)) {
                return "Sticker pack name doesn't match, identifier: " + id;
            }
            animated = pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")) == 1;
        }
        if (animated && !animatedSupported) {
            return "animated sticker pack not supported by this version of WhatsApp, identifier: " + id;
        }
        try (Cursor stickers = resolver.query(Uri.parse("content://" + authority + "/stickers/" + id), null, null, null, null)) {
            int count = stickers == null ? 0 : stickers.getCount();
            if (count < 3 || count > 30) {
                return "Sticker pack must have 3 to 30 stickers, it has " + count + ", identifier: " + id;
            }
        }
        return null;
    }
}
