// Part of the LeanCloud SDK stand-in (com.avos.avoscloud): the local folder that takes the place of
// the LeanCloud server. The folder is the system property "leancloud.dir", else <files dir>/leancloud;
// each class is one JSON file <class>.json holding an array of objects, each with objectId,
// createdAt, updatedAt (ISO 8601, UTC) and its fields; a Date field is {"__type":"Date","iso":...}.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class LocalStore {
    private static final String DIR_PROPERTY = "leancloud.dir";
    private static final String TAG = "AVOSCloud";

    private LocalStore() {
    }

    static File classFile(String className) {
        String path = System.getProperty(DIR_PROPERTY);
        File dir = path != null ? new File(path) : new File(AVOSCloud.applicationContext.getFilesDir(), "leancloud");
        return new File(dir, className + ".json");
    }

    /**
     * The objects of a class in the order they were first saved; none when the class has no file.
     */
    static List<AVObject> read(String className) throws IOException, JSONException {
        List<AVObject> objects = new ArrayList<>();
        File file = classFile(className);
        if (!file.exists()) {
            return objects;
        }
        JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            objects.add(AVObject.fromJson(className, array.getJSONObject(i)));
        }
        return objects;
    }

    static void write(String className, List<AVObject> objects) throws IOException, JSONException {
        File file = classFile(className);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        JSONArray array = new JSONArray();
        for (AVObject object : objects) {
            array.put(object.toJson());
        }
        Files.write(file.toPath(), array.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A new id in LeanCloud's form: 24 hex digits.
     */
    static String newObjectId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Date) {
            return new JSONObject().put("__type", "Date").put("iso", formatDate((Date) value));
        }
        return value;
    }

    static Object fromJsonValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject && "Date".equals(((JSONObject) value).optString("__type"))) {
            return parseDate(((JSONObject) value).getString("iso"));
        }
        return value;
    }

    static String formatDate(Date date) {
        return dateFormat().format(date);
    }

    static Date parseDate(String text) throws JSONException {
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            throw new JSONException("Not an ISO 8601 date: " + text);
        }
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Hands a callback to the main looper, where the SDK delivers its results.
     */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static void log(String message) {
        if (AVOSCloud.isDebugLogEnabled()) {
            Log.d(TAG, message);
        }
    }
}
