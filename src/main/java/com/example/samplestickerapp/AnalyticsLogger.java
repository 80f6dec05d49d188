/*
 * Sends analytics events to Firebase Analytics and adds the remote-config "group" value as a
 * parameter when it is non-empty. It can also log a second, parameterless event whose name is
 * looked up in the remote-config "event_map" string. The variant helpers each build a Bundle with
 * "item_variant" and/or "error_log" and pass it to logEventWithParams, which does the logging and
 * the lookup.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public abstract class AnalyticsLogger {
    /**
     * Parses "name:mapped" pairs separated by commas. For event "buy" and map
     * "open:app_open,buy:purchase", the second pair splits to ["buy", "purchase"], and "purchase"
     * is returned untrimmed. With "buy:", split drops the empty tail, so parts[1] throws; the
     * exception goes to Crashlytics and null is returned. The contains checks only skip parsing
     * when a match is impossible.
     */
    private static String findEventMapping(String eventName, String eventMapString) {
        try {
            if (eventMapString != null && !TextUtils.isEmpty(eventName)
                    && !TextUtils.isEmpty(eventMapString) && eventMapString.contains(eventName)
                    && eventMapString.contains(":")) {
                for (String pair : eventMapString.split(",")) {
                    if (pair.contains(":")) {
                        String[] parts = pair.split(":");
                        if (parts[0].trim().equals(eventName)) {
                            return parts[1];
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public static void logEvent(Context context, String event) {
        logEventWithParams(context, event, new Bundle());
    }

    /**
     * The caller's bundle is modified in place by adding "group". The mapped event, if one is
     * found, is logged without parameters after the original event.
     */
    public static void logEventWithParams(Context context, String event, Bundle bundle) {
        String group = FirebaseRemoteConfig.getInstance().getString("group");
        if (!TextUtils.isEmpty(group)) {
            bundle.putString("group", group);
        }
        FirebaseAnalytics.getInstance(context)
                .logEvent(event, bundle);
        String mapString = FirebaseRemoteConfig.getInstance().getString("event_map");
        String mappedEvent = findEventMapping(event, mapString);
        if (mappedEvent != null) {
            FirebaseAnalytics.getInstance(context).logEvent(mappedEvent, null);
        }
    }

    public static void logEventWithVariant(Context context, String event, String itemVariant) {
        Bundle bundle = new Bundle();
        if (itemVariant != null) {
            bundle.putString("item_variant", itemVariant);
        }
        logEventWithParams(context, event, bundle);
    }

    public static void logEventWithError(Context context, String event, String itemVariant, String error) {
        Bundle bundle = new Bundle();
        if (itemVariant != null) {
            bundle.putString("item_variant", itemVariant);
        }
        if (error != null) {
            bundle.putString("error_log", error);
        }
        logEventWithParams(context, event, bundle);
    }

    public static void logEventWithIntVariant(Context context, String event, int itemVariant) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_variant", itemVariant);
        logEventWithParams(context, event, bundle);
    }

    public static void setUserProperty(Context context, String key, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
    }
}
