/*
 * Creates and maintains a local SQLite database with three tables. It holds one row per payment,
 * plus any number of user-event and logged-exception rows sharing an _id value. The CREATE
 * statements are assembled from the column and type constants below. Every statement, including
 * the drops, runs through executeDBPreparedStatement. On any version change, up or down, all three
 * tables are dropped and recreated, so stored rows do not survive a schema change.
 */
package com.cashfree.pg.cf_analytics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public final class CFDatabaseHelper extends SQLiteOpenHelper {

    static final String  DB_NAME               = "CFPGCore";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next open,
     * which wipes all three tables.
     */
    static final int     DB_VERSION            = 2;

    public static final String PAYMENT_TABLE_NAME    = "PAYMENT_EVENT";
    public static final String EVENT_TABLE_NAME      = "USER_EVENT";
    public static final String EXCEPTION_TABLE_NAME  = "USER_EXCEPTION";

    public static final String CREATE_TABLE            = "create table ";
    public static final String COLUMN_SESSION_ID       = "_id";
    public static final String COLUMN_ENVIRONMENT      = "environment";
    public static final String COLUMN_SDK_VERSION      = "sdk_version";
    public static final String COLUMN_RELEASE          = "release_version";
    public static final String COLUMN_SOURCE           = "source";
    public static final String COLUMN_REQUEST_ID       = "request_id";
    public static final String COLUMN_CONTEXTS         = "contexts";
    public static final String COLUMN_TIMESTAMP        = "timestamp";
    public static final String COLUMN_NAME             = "name";
    public static final String COLUMN_NETWORK_TYPE     = "network_type";
    public static final String COLUMN_EXTRA_PARAMS     = "extra_params";
    public static final String COLUMN_FREE_RAM         = "free_ram";
    public static final String COLUMN_LEVEL            = "exception_level";
    public static final String COLUMN_EXCEPTION_VALUES = "exception_values";
    public static final String COLUMN_CULPRIT          = "exception_culprit";
    /**
     * The type fragments carry the separating comma. Each column except the last uses
     * TEXT_NOT_NULL, and the last must use INTEGER_NOT_NULL, which has no trailing comma. Adding a
     * column after timestamp would therefore need a new separator.
     */
    public static final String TEXT_NOT_NULL           = " TEXT NOT NULL, ";
    public static final String INTEGER_NOT_NULL        = " INTEGER NOT NULL";

    /**
     * _id is the primary key here, so a second row with the same _id violates the key constraint.
     * The assembled text reads "create table PAYMENT_EVENT(_id TEXT PRIMARY KEY, environment TEXT
     * NOT NULL, ..., timestamp INTEGER NOT NULL);".
     */
    private static final String PAYMENT_TABLE_QUERY = CREATE_TABLE +
                                                      PAYMENT_TABLE_NAME                            + "(" +
                                                      CFDatabaseHelper.COLUMN_SESSION_ID   + " TEXT PRIMARY KEY, "      +
                                                      CFDatabaseHelper.COLUMN_ENVIRONMENT  + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_SDK_VERSION  + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_RELEASE          + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_SOURCE           + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_REQUEST_ID       + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_CONTEXTS         + TEXT_NOT_NULL     +
                                                      CFDatabaseHelper.COLUMN_TIMESTAMP     + INTEGER_NOT_NULL  +
                                                      ");";

    /**
     * _id is not unique here, so many exception rows can share one _id.
     */
    private static final String EXCEPTION_TABLE_QUERY = CREATE_TABLE +
                                                        EXCEPTION_TABLE_NAME                             + "("                +
                                                        CFDatabaseHelper.COLUMN_SESSION_ID        + " TEXT NOT NULL, " +
                                                        CFDatabaseHelper.COLUMN_LEVEL             + TEXT_NOT_NULL      +
                                                        CFDatabaseHelper.COLUMN_CULPRIT           + TEXT_NOT_NULL      +
                                                        CFDatabaseHelper.COLUMN_EXCEPTION_VALUES  + TEXT_NOT_NULL      +
                                                        CFDatabaseHelper.COLUMN_TIMESTAMP         + INTEGER_NOT_NULL  +
                                                        ");";

    /**
     * extra_params is the one nullable column in the whole schema; every other column in all three
     * tables is NOT NULL.
     */
    private static final String EVENT_TABLE_QUERY = CREATE_TABLE +
                                                    EVENT_TABLE_NAME                             + "("                     +
                                                    CFDatabaseHelper.COLUMN_SESSION_ID     + " TEXT NOT NULL, "      +
                                                    CFDatabaseHelper.COLUMN_NAME           + TEXT_NOT_NULL           +
                                                    CFDatabaseHelper.COLUMN_NETWORK_TYPE   + TEXT_NOT_NULL           +
                                                    CFDatabaseHelper.COLUMN_FREE_RAM       + TEXT_NOT_NULL           +
                                                    CFDatabaseHelper.COLUMN_EXTRA_PARAMS     + " TEXT , "              +
                                                    CFDatabaseHelper.COLUMN_TIMESTAMP      + INTEGER_NOT_NULL        +
                                                    ");";

    public CFDatabaseHelper(Context context) {
        // Passing null as the cursor factory selects the default cursor; SQLiteOpenHelper opens
        // the file lazily, not in this constructor.
        super(context, DB_NAME, null, DB_VERSION);
    }

    private String dropTableQuery(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName+";";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only when the database file does not yet exist, and creates all three tables in
        // one pass.
        executeDBPreparedStatement(db, PAYMENT_TABLE_QUERY);
        executeDBPreparedStatement(db, EVENT_TABLE_QUERY);
        executeDBPreparedStatement(db, EXCEPTION_TABLE_QUERY);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateDB(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateDB(db, oldVersion, newVersion);
    }

    /**
     * The version numbers are ignored: every change is handled the same way. Dropping first is
     * required because the CREATE statements have no IF NOT EXISTS and would fail on an existing
     * table.
     */
    private void recreateDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        executeDBPreparedStatement(db, dropTableQuery(PAYMENT_TABLE_NAME));
        executeDBPreparedStatement(db, dropTableQuery(EVENT_TABLE_NAME));
        executeDBPreparedStatement(db, dropTableQuery(EXCEPTION_TABLE_NAME));

        executeDBPreparedStatement(db, PAYMENT_TABLE_QUERY);
        executeDBPreparedStatement(db, EVENT_TABLE_QUERY);
        executeDBPreparedStatement(db, EXCEPTION_TABLE_QUERY);
    }

    /**
     * Compiles and executes one non-query statement. The finally block closes the statement even
     * when execution throws, and the exception still propagates to the caller.
     */
    public void executeDBPreparedStatement(SQLiteDatabase db, String query) {
        SQLiteStatement paymentTableStatement = db.compileStatement(query);
        try {
            paymentTableStatement.execute();
        } finally {
            paymentTableStatement.close();
        }
    }
}
