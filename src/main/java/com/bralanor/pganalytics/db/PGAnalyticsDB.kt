/*
 * Room database that holds PGEventEntity rows in a file named analytics-db, reached through one
 * shared instance. getDatabase builds it on first use with buildDatabase. buildDatabase registers
 * the version 1 to 2 migration, so existing databases upgrade in place.
 */
package com.bralanor.pganalytics.db

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [PGEventEntity::class], version = 2)
@SuppressLint("StaticFieldLeak")
abstract class PGAnalyticsDB : RoomDatabase() {

    abstract fun getEventDao() : PGEventDao

    companion object{
        private lateinit var instance : PGAnalyticsDB
        private lateinit var context: Context
        fun getDatabase(ctx: Context): PGAnalyticsDB {
            // The outer check skips locking once the instance is built. The inner check stops two
            // threads that both passed the outer check from building two instances. Any ctx passed
            // after the first build is ignored.
            if (!::instance.isInitialized) {
                // if the instance is not null, then return it,
                // if it is, the initialize the database
                synchronized(PGAnalyticsDB::class) {
                    if (!::instance.isInitialized) {
                        context = ctx
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance
        }

        fun buildDatabase(ctx: Context): PGAnalyticsDB {
            return Room.databaseBuilder(
                ctx,
                PGAnalyticsDB::class.java,
                "analytics-db"
            ).addMigrations(MIGRATION_1_2).build()
        }

        /*
        * Migration to database version 2
        * */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get a null active_product, which the entity's nullable field
                // accepts.
                database.execSQL("ALTER TABLE event_table ADD COLUMN active_product TEXT")
            }
        }
    }
}
