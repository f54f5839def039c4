// Stand-in for ActiveAndroid's com.activeandroid.query.From (the library is not served).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one Model table, filtered by an optional where clause whose "?" marks take the
 * given arguments, and sorted by an optional ORDER BY term.
 */
public final class From {

    private final TableInfo table;
    private String where;
    private String[] whereArgs;
    private String orderBy;

    From(Class<? extends Model> type) {
        table = TableInfo.of(type);
    }

    public From where(String clause, Object... args) {
        where = clause;
        whereArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Booleans are stored as 1 and 0, so they are compared as such.
            Object arg = args[i];
            whereArgs[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.getName());
        if (where != null) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);

        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase(table).rawQuery(sql.toString(), whereArgs)) {
            while (cursor.moveToNext()) {
                rows.add(table.<T>read(cursor));
            }
        }
        return rows;
    }
}
