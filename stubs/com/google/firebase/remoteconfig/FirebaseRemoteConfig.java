// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, the
// older API with setDefaults(int), setConfigSettings and activateFetched). Defaults come from the
// app's defaults XML resource; fetch() reads the values from a local key=value properties file
// instead of the Remote Config server: the file the system property "firebase.remoteconfig.source"
// names, else remote_config.properties in the app's files dir. activateFetched() makes the fetched
// values the active ones.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String SOURCE_PROPERTY = "firebase.remoteconfig.source";
    private static final String SOURCE_FILE = "remote_config.properties";

    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseApp instanceApp;
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * The one remote config of the default FirebaseApp.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app) {
            instanceApp = app;
            instance = new FirebaseRemoteConfig(app.getApplicationContext());
        }
        return instance;
    }

    /**
     * The default settings change nothing in how the local source is read.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the defaults with the entries of a defaults XML resource:
     * &lt;defaultsMap&gt;&lt;entry&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;v&lt;/value&gt;&lt;/entry&gt;...&lt;/defaultsMap&gt;.
     */
    public void setDefaults(int resourceId) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            map.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // As the library does: the entries read so far become the defaults.
            Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
        }
        defaults = map;
    }

    /**
     * Reads the local source into the fetched values; it is read on every call, so the cache
     * expiration has nothing to keep. The task fails when the source cannot be read.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(SOURCE_PROPERTY);
        File source = path != null ? new File(path) : new File(context.getFilesDir(), SOURCE_FILE);
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(source), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones. False when there were none to activate.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value != null) {
            return value;
        }
        value = defaults.get(key);
        return value != null ? value : "";
    }

    /**
     * The active value when it reads as a boolean, else the default when it does, else false.
     */
    public boolean getBoolean(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value != null) {
                if (TRUE_REGEX.matcher(value).matches()) {
                    return true;
                }
                if (FALSE_REGEX.matcher(value).matches()) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The active value when it parses as a long, else the default when it does, else 0.
     */
    public long getLong(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value != null) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0L;
    }
}
