/*
 * Binds a PGEventEntity to the shared INSERT OR REPLACE statement for event_table. Room compiles
 * createQuery once, then calls bind for each entity before running the statement.
 */
package com.bralanor.pganalytics.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;


public class PGEventInsertionAdapter extends EntityInsertionAdapter<PGEventEntity> {


    public PGEventInsertionAdapter(PGEventDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PGEventEntity pgEventEntity) {
        bindEntity(statement, pgEventEntity);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; any other id
        // overwrites an existing row with the same id.
        return "INSERT OR REPLACE INTO `event_table` (`id`,`event_data`,`time_stamp`,`active_product`) VALUES (nullif(?, 0),?,?,?)";
    }

    public void bindEntity(SupportSQLiteStatement statement, PGEventEntity pgEventEntity) {
        // Parameter indexes follow the column order in createQuery. Nullable fields bind NULL
        // explicitly, so a null String is never passed to bindString and a null timestamp is never
        // unboxed.
        statement.bindLong(1, pgEventEntity.getId());
        if (pgEventEntity.getEventData() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, pgEventEntity.getEventData());
        }
        if (pgEventEntity.getTimestamp() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, pgEventEntity.getTimestamp().longValue());
        }
        if (pgEventEntity.getActiveProduct() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, pgEventEntity.getActiveProduct());
        }
    }
}
