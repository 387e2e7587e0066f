/*
 * A shared Room statement that deletes one event_table row by id; Room compiles the query once and
 * reuses it for each caller that acquires it.
 */
package com.bralanor.pganalytics.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;


public class PGEventDeleteStatement extends SharedSQLiteStatement {


    public PGEventDeleteStatement(PGEventDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM  event_table  WHERE id = (?)";
    }
}
