package com.bralanor.pganalytics.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.jacoco.agent.rt.internal_3570298.Offline;

public class PGEventInsertionAdapter extends EntityInsertionAdapter<PGEventEntity> {
    public static transient boolean[] probes;

    public static boolean[] $jacocoInit() {
        boolean[] $jacocoData = probes;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] newData = Offline.a(14, "", -5884481695560898733L);
        probes = newData;
        return newData;
    }

    public PGEventInsertionAdapter(PGEventDaoImpl pGEventDaoImpl, RoomDatabase database) {
        super(database);
        $jacocoInit()[0] = true;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PGEventEntity pGEventEntity) {
        boolean[] $jacocoInit = $jacocoInit();
        bindEntity(statement, pGEventEntity);
        $jacocoInit[13] = true;
    }

    @Override
    public String createQuery() {
        $jacocoInit()[1] = true;
        return "INSERT OR REPLACE INTO `event_table` (`id`,`event_data`,`time_stamp`,`active_product`) VALUES (nullif(?, 0),?,?,?)";
    }

    public void bindEntity(SupportSQLiteStatement statement, PGEventEntity pGEventEntity) {
        boolean[] $jacocoInit = $jacocoInit();
        statement.bindLong(1, pGEventEntity.getId());
        $jacocoInit[2] = true;
        if (pGEventEntity.getEventData() == null) {
            $jacocoInit[3] = true;
            statement.bindNull(2);
            $jacocoInit[4] = true;
        } else {
            statement.bindString(2, pGEventEntity.getEventData());
            $jacocoInit[5] = true;
        }
        if (pGEventEntity.getTimestamp() == null) {
            $jacocoInit[6] = true;
            statement.bindNull(3);
            $jacocoInit[7] = true;
        } else {
            statement.bindLong(3, pGEventEntity.getTimestamp().longValue());
            $jacocoInit[8] = true;
        }
        if (pGEventEntity.getActiveProduct() == null) {
            $jacocoInit[9] = true;
            statement.bindNull(4);
            $jacocoInit[10] = true;
        } else {
            statement.bindString(4, pGEventEntity.getActiveProduct());
            $jacocoInit[11] = true;
        }
        $jacocoInit[12] = true;
    }
}
