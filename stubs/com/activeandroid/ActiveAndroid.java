// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the library is not served).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the one database file that keeps every Model table. Tables are created the first time a
 * Model class is saved or queried.
 */
public final class ActiveAndroid {

    private static final String DATABASE_NAME = "models.db";

    private static Helper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    /**
     * The database, with the table of the given Model class created if it is not there yet.
     */
    public static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (helper.createdTables.add(table.getName())) {
            db.execSQL(table.createTableSql());
        }
        return db;
    }

    private static final class Helper extends SQLiteOpenHelper {

        final Set<String> createdTables = new HashSet<>();

        Helper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
