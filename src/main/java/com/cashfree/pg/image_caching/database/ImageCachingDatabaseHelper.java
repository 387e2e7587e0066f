/*
 * Defines the schema for the image cache and opens the CF_IMAGES database at version 1, creating
 * the IMAGES table on first use. Each row holds an autoincrement id, a URL, created and accessed
 * timestamps, and an optional image blob; the schema does not make URLs unique. A version change
 * in either direction drops the table and creates it again empty, so cached images are discarded
 * instead of migrated. executeDBPreparedStatement is also used by the cache class to run its
 * delete statements.
 */
package com.cashfree.pg.image_caching.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public final class ImageCachingDatabaseHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CREATED_TIMESTAMP = "created_timestamp";
    public static final String COLUMN_ACCESSED_TIMESTAMP = "accessed_timestamp";
    public static final String COLUMN_IMAGE = "image";
    public static final String IMAGES_TABLE_NAME = "IMAGES";
    static final String DB_NAME = "CF_IMAGES";
    static final int DB_VERSION = 1;

    /**
     * URL and both timestamps are NOT NULL, so every insert must set them, while image may be left
     * null.
     */
    private static final String IMAGES_TABLE_QUERY =
            "create table "
                    + IMAGES_TABLE_NAME
                    + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_URL + " TEXT NOT NULL, "
                    + COLUMN_CREATED_TIMESTAMP + " INTEGER NOT NULL, "
                    + COLUMN_ACCESSED_TIMESTAMP + " INTEGER NOT NULL, "
                    + COLUMN_IMAGE + " BLOB "
                    + ");";

    public ImageCachingDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private String dropTableQuery(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    /**
     * The drop has to run before the create, because the create statement fails if the table still
     * exists.
     */
    private void recreateDB(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        executeDBPreparedStatement(sqLiteDatabase, dropTableQuery(IMAGES_TABLE_NAME));
        executeDBPreparedStatement(sqLiteDatabase, IMAGES_TABLE_QUERY);
    }

    /**
     * Compiles and runs one statement that returns no rows, which fits DDL and DELETE but not
     * queries.
     */
    public void executeDBPreparedStatement(SQLiteDatabase sqLiteDatabase, String sql) {
        SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
        statement.execute();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        executeDBPreparedStatement(sqLiteDatabase, IMAGES_TABLE_QUERY);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        recreateDB(sqLiteDatabase, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        recreateDB(sqLiteDatabase, oldVersion, newVersion);
    }
}
