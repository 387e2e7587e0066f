package com.bralanor.pganalytics.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import org.jacoco.agent.rt.internal_3570298.Offline;

public class PGEventDeleteStatement extends SharedSQLiteStatement {
    public static transient boolean[] probes;

    public static boolean[] $jacocoInit() {
        boolean[] $jacocoData = probes;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] newData = Offline.a(2, "", 7123151171738895072L);
        probes = newData;
        return newData;
    }

    public PGEventDeleteStatement(PGEventDaoImpl pGEventDaoImpl, RoomDatabase database) {
        super(database);
        $jacocoInit()[0] = true;
    }

    @Override
    public String createQuery() {
        $jacocoInit()[1] = true;
        return "DELETE FROM  event_table  WHERE id = (?)";
    }
}
