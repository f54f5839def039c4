// Stand-in for ActiveAndroid's table mapping (the library is not served): how a Model class maps to
// its SQLite table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of a Model class: the name its own @Table gives, an "Id" primary key, and one column
 * per @Column field of the class and its superclasses.
 */
public final class TableInfo {

    static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final String name;
    private final List<Field> columns = new ArrayList<>();
    private final Constructor<?> constructor;

    private TableInfo(Class<? extends Model> type) {
        // In this stub a Model class without @Table fails here with a NullPointerException,
        // whereas ActiveAndroid names the table after the class's simple name.
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        try {
            constructor = type.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no no-arg constructor", e);
        }
        constructor.setAccessible(true);
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    public String getName() {
        return name;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String column = columnName(field);
            Object value = get(field, model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                Class<?> type = field.getType();
                if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    /**
     * A new instance, made through the no-arg constructor, holding the cursor's current row.
     */
    public <T extends Model> T read(Cursor cursor) {
        @SuppressWarnings("unchecked")
        T model = (T) newInstance();
        model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        for (Field field : columns) {
            int index = cursor.getColumnIndexOrThrow(columnName(field));
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    set(field, model, null);
                }
            } else if (type == String.class) {
                set(field, model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                set(field, model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                set(field, model, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                set(field, model, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                set(field, model, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                set(field, model, cursor.getFloat(index));
            }
        }
        return model;
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return "INTEGER";
    }

    private Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + constructor.getDeclaringClass().getName(), e);
        }
    }

    private static Object get(Field field, Model model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Model model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
