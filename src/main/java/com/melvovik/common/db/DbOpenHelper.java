/*
 * Opens the app's SQLite file and creates its one table, whose three TEXT columns are named by
 * MessageDao's constants. getInstance keeps one helper per process, built on the application
 * context so no activity is held by the static field.
 */
package com.melvovik.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; MessageDao closes it after each call and the next call opens it again.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "melvovik.db";
    /**
     * Raising this makes SQLite call onUpgrade on existing installs instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + MessageDao.TABLE_NAME + " (" + MessageDao.COLUMN_MSG_ID + " TEXT, "
                + MessageDao.COLUMN_MSG_TIME + " TEXT, " + MessageDao.COLUMN_MSG_CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
