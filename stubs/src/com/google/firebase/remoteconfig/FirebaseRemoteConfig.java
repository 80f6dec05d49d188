/*
 * Stand-in for Firebase Remote Config (not served here). It serves the values of
 * stubs/resources/remote_config.json and remote_config_<area>.json (on the class path), then the defaults the
 * app sets; a missing key reads as 0, false or "". fetch and activate complete at once, successfully.
 * setValue lets a test (or a run) change a value.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds config values as strings and converts them to the asked type on each read; values from the
 * JSON resource files, loaded once per instance, win over any default the app sets for the same
 * key.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            instance.load();
        }
        return instance;
    }

    /** Drops every value set since the start and reads the file again. */
    public static synchronized void reset() {
        // Only clears the singleton, so the next getInstance builds a new one and reloads the
        // files; defaults set earlier are dropped as well.
        instance = null;
    }

    private static final String[] FILES = {"", "_home", "_packs", "_personal", "_maker", "_editor", "_tenor",
            "_premium", "_keyboard"};

    private void load() {
        for (String area : FILES) load("/remote_config" + area + ".json");
    }

    private void load(String file) {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(file)) {
            if (in == null) return;
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(file + ": " + e.getMessage(), e);
        }
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    private synchronized String raw(String key) {
        if (values.containsKey(key)) return values.get(key);
        return defaults.get(key);
    }

    public String getString(String key) {
        String v = raw(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        String v = raw(key);
        // Only "true" in any case and "1" read as true here, whereas the Firebase SDK also takes
        // forms such as "yes" and "on".
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    public long getLong(String key) {
        try {
            return (long) Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(true);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> map) {
        synchronized (this) {
            for (Map.Entry<String, Object> e : map.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** The defaults of an XML resource (defaultsMap of entry/key/value), read from the running app's resources. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, Object> map = new HashMap<>();
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            XmlResourceParser xml = app.getResources().getXml(resourceId);
            String tag = null, key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) tag = xml.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = xml.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) map.put(key, xml.getText().trim());
            }
            xml.close();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return setDefaultsAsync(map);
    }
}
