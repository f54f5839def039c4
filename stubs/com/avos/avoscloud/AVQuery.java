// Stand-in for com.avos.avoscloud.AVQuery (LeanCloud SDK): finds the objects of a class in the local
// folder that stands for the server (LocalStore), filtered, ordered and limited as the service does.
package com.avos.avoscloud;

import org.json.JSONException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {
    /**
     * How many objects the service answers when the query sets no limit.
     */
    private static final int DEFAULT_LIMIT = 100;

    private final String className;
    private final List<Predicate<AVObject>> conditions = new ArrayList<>();
    private String descendingKey;
    private int limit = DEFAULT_LIMIT;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(object -> {
            Integer order = compare(object.get(key), value);
            return order != null ? order == 0 : Objects.equals(object.get(key), value);
        });
        return this;
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        conditions.add(object -> {
            Integer order = compare(object.get(key), value);
            return order != null && order > 0;
        });
        return this;
    }

    public AVQuery<T> whereLessThan(String key, Object value) {
        conditions.add(object -> {
            Integer order = compare(object.get(key), value);
            return order != null && order < 0;
        });
        return this;
    }

    /**
     * Newest / largest first; objects without the value come last.
     */
    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Tells the callback on the main looper: the matching objects, or an AVException when the
     * class file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        List<T> found = new ArrayList<>();
        AVException error = null;
        try {
            List<AVObject> objects = new ArrayList<>(LocalStore.read(className));
            objects.removeIf(object -> !conditions.stream().allMatch(condition -> condition.test(object)));
            if (descendingKey != null) {
                objects.sort((a, b) -> {
                    Object x = a.get(descendingKey);
                    Object y = b.get(descendingKey);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : 1) : -1;
                    }
                    Integer order = compare(y, x);
                    return order != null ? order : 0;
                });
            }
            for (AVObject object : objects.subList(0, Math.min(limit, objects.size()))) {
                found.add((T) object);
            }
        } catch (IOException | JSONException e) {
            error = new AVException(e);
        }
        LocalStore.log("find " + className + ": " + (error == null ? found.size() + " found" : "failed: " + error.getMessage()));
        List<T> result = error == null ? found : null;
        AVException failure = error;
        LocalStore.post(() -> callback.done(result, failure));
    }

    /**
     * The order of two dates, two numbers or two strings; null for values that do not compare.
     */
    private static Integer compare(Object value, Object other) {
        if (value instanceof Date && other instanceof Date) {
            return Long.compare(((Date) value).getTime(), ((Date) other).getTime());
        }
        if (value instanceof Number && other instanceof Number) {
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(other.toString()));
        }
        if (value instanceof String && other instanceof String) {
            return ((String) value).compareTo((String) other);
        }
        return null;
    }
}
