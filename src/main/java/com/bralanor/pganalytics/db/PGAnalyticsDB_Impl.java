/*
 * Room open-helper wiring for the analytics event database: createOpenHelper builds a delegate
 * that creates or drops event_table and starts invalidation tracking on open, wraps it in a
 * RoomOpenHelper with an identity string, and passes that to the configured SQLite helper factory.
 * The DAO is created on first request and then shared.
 */
package com.bralanor.pganalytics.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The database class Room.databaseBuilder looks up for PGAnalyticsDB: creates event_table (version
 * 2 schema) and hands out one PGEventDaoImpl.
 */
public final class PGAnalyticsDB_Impl extends PGAnalyticsDB {
    /**
     * Volatile, so a DAO written inside the synchronized block is seen by threads that read it
     * without the lock in getEventDao.
     */
    private volatile PGEventDao eventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(2) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `event_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_data` TEXT, `time_stamp` INTEGER, `active_product` TEXT)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `event_table`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // RoomOpenHelper checks this identity string against the one stored in the database file
        // when it opens it.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, "pg_analytics_event_table_v2");
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only event_table is tracked, the one table created here, so observers hear of changes to
        // it.
        return new InvalidationTracker(this, "event_table");
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted but the table stays; unlike dropping it, DELETE does not reset the
        // AUTOINCREMENT counter SQLite keeps in sqlite_sequence.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `event_table`");
    }

    @Override
    public PGEventDao getEventDao() {
        // The unlocked check skips synchronization once the DAO exists; the second check inside
        // the lock keeps two threads from each creating a PGEventDaoImpl.
        if (eventDao == null) {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new PGEventDaoImpl(this);
                }
            }
        }
        return eventDao;
    }
}
