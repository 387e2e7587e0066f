/*
 * Opens the local analytics SQLite database and defines its three tables. PAYMENT_EVENT holds one
 * row per _id. USER_EVENT and USER_EXCEPTION hold any number of rows that point to a payment
 * through the same _id value. Any version change, up or down, drops all three tables and recreates
 * them empty, so stored rows are discarded rather than migrated.
 */
package com.cashfree.pg.analytics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CFDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising or lowering this number makes SQLiteOpenHelper call onUpgrade or onDowngrade, and
     * both wipe every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CFPGCoreOld";

    public CFDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Tables are dropped before onCreate runs, so the create statements never meet an existing
     * table. IF EXISTS lets this work even when some tables are missing.
     */
    public void deleteDB(SQLiteDatabase db) {
        db.execSQL(dropTableQuery("PAYMENT_EVENT"));
        db.execSQL(dropTableQuery("USER_EVENT"));
        db.execSQL(dropTableQuery("USER_EXCEPTION"));

        onCreate(db);
    }

    /**
     * The name is joined straight into the SQL text; this class only calls it with constant table
     * names.
     */
    public final String dropTableQuery(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is the primary key here, so at most one payment row can exist per token.
        sqLiteDatabase.execSQL("create table "
                        + "PAYMENT_EVENT"
                        + "("
                        + "_id TEXT PRIMARY KEY, "
                        + "environment TEXT NOT NULL, "
                        + "app_id TEXT NOT NULL, "
                        + "sdk_version TEXT NOT NULL, "
                        + "release_version TEXT NOT NULL, "
                        + "source TEXT NOT NULL, "
                        + "request_id TEXT NOT NULL, "
                        + "contexts TEXT NOT NULL, "
                        + "timestamp INTEGER NOT NULL"
                        + ");"
        );

        // _id is not unique here, so many events can share one token. extra_params is the only
        // column that may be null.
        sqLiteDatabase.execSQL("create table "
                        + "USER_EVENT"
                        + "("
                        + "_id TEXT NOT NULL, "
                        + "name TEXT NOT NULL, "
                        + "network_type TEXT NOT NULL, "
                        + "free_ram TEXT NOT NULL, "
                        + "extra_params TEXT , "
                        + "timestamp INTEGER NOT NULL"
                        + ");"
        );

        // Many exception rows can share one token, each holding its entries as JSON text in
        // exception_values.
        sqLiteDatabase.execSQL("create table "
                + "USER_EXCEPTION"
                + "("
                + "_id TEXT NOT NULL, "
                + "exception_level TEXT NOT NULL, "
                + "exception_culprit TEXT NOT NULL, "
                + "exception_values TEXT NOT NULL, "
                + "timestamp INTEGER NOT NULL"
                + ");");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteDB(db);
    }
}
