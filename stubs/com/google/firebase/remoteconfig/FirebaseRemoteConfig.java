// Stand-in for Firebase Remote Config: it serves the in-app defaults and asks no server, so a fetch completes with them.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    public static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    public final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(true);
    }

    /**
     * Reads <defaultsMap><entry><key/><value/></entry>...</defaultsMap> from an xml resource.
     */
    public Task<Void> setDefaultsAsync(int resId) {
        // Needs FirebaseApp.initializeApp first; otherwise the null context throws, and the catch
        // below turns that into a failed task.
        try (XmlResourceParser parser = FirebaseApp.context.getResources().getXml(resId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if ("value".equals(parser.getName())) {
                    values.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            return new Task<>(false);
        }
        return new Task<>(true);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return new Task<>(true);
    }

    /**
     * Completes successfully without asking a server, so values stay the defaults; the library
     * fetches remote values.
     */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return new Task<>(true);
    }

    public Task<Boolean> activate() {
        return new Task<>(true);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here; the library also takes values such as "1",
        // "yes" and "on".
        return Boolean.parseBoolean(getString(key).trim());
    }
}
