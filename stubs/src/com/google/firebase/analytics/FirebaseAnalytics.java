/*
 * Stand-in for Firebase Analytics (not served here): events and user properties are logged and kept
 * in memory (loggedEvents), so that a run can see what the app reported.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        Log.i("Analytics", name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setUserId(String id) {
        userProperties.put("user_id", id);
    }

    public void setCurrentScreen(android.app.Activity activity, String screenName, String screenClass) {
        loggedEvents.add("screen_view:" + screenName);
    }
}
