// Stand-in for ActiveAndroid's com.activeandroid.Model (the library is not served).
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * A row of the table its class names with @Table. The row is found by its "Id" column, which
 * is null until the first save.
 */
public abstract class Model {

    Long mId;

    public Model() {
    }

    public Long getId() {
        return mId;
    }

    /**
     * Inserts the row on the first save and updates it by Id afterwards. Returns the Id.
     */
    public Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        if (mId == null) {
            mId = db.insertOrThrow(table.getName(), null, table.toValues(this));
        } else {
            db.update(table.getName(), table.toValues(this), TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * Removes the row. A later save inserts it again as a new row.
     */
    public void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(table).delete(table.getName(), TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        mId = null;
    }
}
