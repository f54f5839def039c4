// Stand-in for com.avos.avoscloud.AVObject (LeanCloud SDK): an object of a class with objectId,
// createdAt, updatedAt and its fields; saveInBackground inserts it (no objectId yet) or updates the
// stored object with its objectId, in the local folder that stands for the server (LocalStore).
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /**
     * The value a query and the getters see: objectId, createdAt and updatedAt are the object's own,
     * any other name is a field.
     */
    Object get(String key) {
        switch (key) {
            case "objectId":
                return objectId;
            case "createdAt":
                return createdAt;
            case "updatedAt":
                return updatedAt;
            default:
                return fields.get(key);
        }
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * Writes the object and tells the callback on the main looper: with no error once written, with
     * an AVException when the stored object with this objectId does not exist or the file cannot
     * be written.
     */
    public void saveInBackground(SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        LocalStore.log("save " + className + " " + objectId + (error == null ? "" : " failed: " + error.getMessage()));
        AVException result = error;
        LocalStore.post(() -> callback.done(result));
    }

    private void save() throws AVException {
        try {
            List<AVObject> objects = LocalStore.read(className);
            Date now = new Date();
            AVObject stored = null;
            if (objectId == null) {
                stored = new AVObject(className);
                stored.objectId = LocalStore.newObjectId();
                stored.createdAt = now;
                objects.add(stored);
            } else {
                for (AVObject object : objects) {
                    if (objectId.equals(object.objectId)) {
                        stored = object;
                    }
                }
                if (stored == null) {
                    throw new AVException("Object not found.");
                }
            }
            stored.fields.putAll(fields);
            stored.updatedAt = now;
            LocalStore.write(className, objects);
            objectId = stored.objectId;
            createdAt = stored.createdAt;
            updatedAt = stored.updatedAt;
        } catch (IOException | JSONException e) {
            throw new AVException(e);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("objectId", objectId);
        json.put("createdAt", LocalStore.formatDate(createdAt));
        json.put("updatedAt", LocalStore.formatDate(updatedAt));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            json.put(field.getKey(), LocalStore.toJsonValue(field.getValue()));
        }
        return json;
    }

    static AVObject fromJson(String className, JSONObject json) throws JSONException {
        AVObject object = new AVObject(className);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            switch (key) {
                case "objectId":
                    object.objectId = json.getString(key);
                    break;
                case "createdAt":
                    object.createdAt = LocalStore.parseDate(json.getString(key));
                    break;
                case "updatedAt":
                    object.updatedAt = LocalStore.parseDate(json.getString(key));
                    break;
                default:
                    object.fields.put(key, LocalStore.fromJsonValue(json.get(key)));
            }
        }
        return object;
    }
}
