package com.bralanor.pganalytics.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;


public class PGEventInsertionAdapter extends EntityInsertionAdapter<PGEventEntity> {


    public PGEventInsertionAdapter(PGEventDaoImpl pGEventDaoImpl, RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PGEventEntity pGEventEntity) {
        bindEntity(statement, pGEventEntity);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `event_table` (`id`,`event_data`,`time_stamp`,`active_product`) VALUES (nullif(?, 0),?,?,?)";
    }

    public void bindEntity(SupportSQLiteStatement statement, PGEventEntity pGEventEntity) {
        statement.bindLong(1, pGEventEntity.getId());
        if (pGEventEntity.getEventData() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, pGEventEntity.getEventData());
        }
        if (pGEventEntity.getTimestamp() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, pGEventEntity.getTimestamp().longValue());
        }
        if (pGEventEntity.getActiveProduct() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, pGEventEntity.getActiveProduct());
        }
    }
}
