// Stand-in for Firebase Remote Config (its console and servers can't be reached). It serves the
// defaults of a defaultsMap XML resource, overridden by the values activated from the console.
// The console stands here as a properties file named by the system property
// "remoteconfig.console", which fetchAndActivate reads when it is set.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Settings are kept but never read, so fetches are not throttled by the minimum fetch
     * interval, unlike Firebase.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String key = null, tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                }
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * True when the console gave values that are now active.
     */
    public Task<Boolean> fetchAndActivate() {
        String console = System.getProperty("remoteconfig.console");
        if (console == null) return Tasks.forResult(false);
        Properties values = new Properties();
        try (Reader reader = new FileReader(console)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        // Keys that the file drops stay active, whereas Firebase replaces the whole active set.
        for (String key : values.stringPropertyNames()) activated.put(key, values.getProperty(key));
        // True whenever the file has values, even ones already active; Firebase gives false when
        // nothing new was activated.
        return Tasks.forResult(!values.isEmpty());
    }

    private String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.getOrDefault(key, "");
    }

    public boolean getBoolean(String key) {
        return value(key).matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        return value(key);
    }
}
