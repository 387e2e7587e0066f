package com.bralanor.pganalytics.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import org.jacoco.agent.rt.internal_3570298.Offline;

public final class PGEventDaoImpl implements PGEventDao {
    public static transient boolean[] probes;
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PGEventEntity> insertionAdapter;

    public PGEventDaoImpl(RoomDatabase database) {
        boolean[] $jacocoInit = $jacocoInit();
        this.database = database;
        $jacocoInit[0] = true;
        this.insertionAdapter = new PGEventInsertionAdapter(this, database);
        $jacocoInit[1] = true;
        // The delete statement is created but not kept.
        new PGEventDeleteStatement(this, database);
        $jacocoInit[2] = true;
    }

    public static EntityInsertionAdapter access$getInsertionAdapter$p(PGEventDaoImpl pGEventDaoImpl) {
        boolean[] $jacocoInit = $jacocoInit();
        EntityInsertionAdapter<PGEventEntity> adapter = pGEventDaoImpl.insertionAdapter;
        $jacocoInit[18] = true;
        return adapter;
    }

    public static RoomDatabase access$getDatabase$p(PGEventDaoImpl pGEventDaoImpl) {
        boolean[] $jacocoInit = $jacocoInit();
        RoomDatabase db = pGEventDaoImpl.database;
        $jacocoInit[17] = true;
        return db;
    }

    public static List<Class<?>> getRequiredConverters() {
        boolean[] $jacocoInit = $jacocoInit();
        List<Class<?>> emptyList = Collections.emptyList();
        $jacocoInit[16] = true;
        return emptyList;
    }

    public static boolean[] $jacocoInit() {
        boolean[] $jacocoData = probes;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] newData = Offline.a(20, "", -3301351248347461025L);
        probes = newData;
        return newData;
    }

    @Override
    public Object insert(final PGEventEntity pGEventEntity, Continuation<? super Long> continuation) {
        boolean[] $jacocoInit = $jacocoInit();
        Object result = CoroutinesRoom.b(this.database, new Callable<Long>() {
            public static transient boolean[] probes;

            {
                $jacocoInit()[0] = true;
            }

            public static boolean[] $jacocoInit() {
                boolean[] $jacocoData = probes;
                if ($jacocoData != null) {
                    return $jacocoData;
                }
                boolean[] newData = Offline.a(8, "", 171037685650575884L);
                probes = newData;
                return newData;
            }

            @Override
            public final Long call() {
                boolean[] $jacocoInit2 = $jacocoInit();
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).beginTransaction();
                Long valueOf;
                try {
                    $jacocoInit2[1] = true;
                    long insertAndReturnId = PGEventDaoImpl.access$getInsertionAdapter$p(PGEventDaoImpl.this).insertAndReturnId(pGEventEntity);
                    $jacocoInit2[2] = true;
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).setTransactionSuccessful();
                    $jacocoInit2[3] = true;
                    valueOf = Long.valueOf(insertAndReturnId);
                } catch (Throwable th) {
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                    $jacocoInit2[6] = true;
                    throw th;
                }
                $jacocoInit2[4] = true;
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                $jacocoInit2[5] = true;
                return valueOf;
            }
        }, continuation);
        $jacocoInit[3] = true;
        return result;
    }

    @Override
    public Object queryByProduct(String str, Continuation<? super List<PGEventEntity>> continuation) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[5] = true;
        final RoomSQLiteQuery query = RoomSQLiteQuery.e(1, "SELECT * FROM  event_table  WHERE active_product LIKE ?  ORDER BY id");
        if (str == null) {
            $jacocoInit[6] = true;
            query.bindNull(1);
            $jacocoInit[7] = true;
        } else {
            query.bindString(1, str);
            $jacocoInit[8] = true;
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        $jacocoInit[9] = true;
        Object result = CoroutinesRoom.a(this.database, signal, new Callable<List<? extends PGEventEntity>>() {
            public static transient boolean[] probes;

            {
                $jacocoInit()[0] = true;
            }

            public static boolean[] $jacocoInit() {
                boolean[] $jacocoData = probes;
                if ($jacocoData != null) {
                    return $jacocoData;
                }
                boolean[] newData = Offline.a(23, "", -6127465993095391555L);
                probes = newData;
                return newData;
            }

            @Override
            public final List<PGEventEntity> call() {
                boolean[] $jacocoInit2 = $jacocoInit();
                Cursor cursor = DBUtil.query(PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this), query, false);
                ArrayList<PGEventEntity> arrayList;
                try {
                    $jacocoInit2[1] = true;
                    int idColumn = CursorUtil.c(cursor, "");
                    $jacocoInit2[2] = true;
                    int eventDataColumn = CursorUtil.c(cursor, "event_data");
                    $jacocoInit2[3] = true;
                    int timeStampColumn = CursorUtil.c(cursor, "time_stamp");
                    $jacocoInit2[4] = true;
                    int activeProductColumn = CursorUtil.c(cursor, "active_product");
                    $jacocoInit2[5] = true;
                    arrayList = new ArrayList<>(cursor.getCount());
                    $jacocoInit2[6] = true;
                    while (cursor.moveToNext()) {
                        $jacocoInit2[7] = true;
                        long id = cursor.getLong(idColumn);
                        $jacocoInit2[8] = true;
                        String eventData;
                        if (cursor.isNull(eventDataColumn)) {
                            $jacocoInit2[9] = true;
                            eventData = null;
                        } else {
                            eventData = cursor.getString(eventDataColumn);
                            $jacocoInit2[10] = true;
                        }
                        Long timeStamp;
                        if (cursor.isNull(timeStampColumn)) {
                            $jacocoInit2[11] = true;
                            timeStamp = null;
                        } else {
                            timeStamp = Long.valueOf(cursor.getLong(timeStampColumn));
                            $jacocoInit2[12] = true;
                        }
                        String activeProduct;
                        if (cursor.isNull(activeProductColumn)) {
                            $jacocoInit2[13] = true;
                            activeProduct = null;
                        } else {
                            activeProduct = cursor.getString(activeProductColumn);
                            $jacocoInit2[14] = true;
                        }
                        PGEventEntity pGEventEntity = new PGEventEntity(id, eventData, timeStamp, activeProduct);
                        $jacocoInit2[15] = true;
                        arrayList.add(pGEventEntity);
                        $jacocoInit2[16] = true;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    $jacocoInit2[20] = true;
                    query.release();
                    $jacocoInit2[21] = true;
                    throw th;
                }
                $jacocoInit2[17] = true;
                cursor.close();
                $jacocoInit2[18] = true;
                query.release();
                $jacocoInit2[19] = true;
                return arrayList;
            }
        }, continuation);
        $jacocoInit[10] = true;
        return result;
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[11] = true;
        final RoomSQLiteQuery query = RoomSQLiteQuery.e(0, "SELECT COUNT(*) FROM event_table");
        $jacocoInit[12] = true;
        CancellationSignal signal = DBUtil.createCancellationSignal();
        $jacocoInit[13] = true;
        Object result = CoroutinesRoom.a(this.database, signal, new Callable<Integer>() {
            public static transient boolean[] probes;

            {
                $jacocoInit()[0] = true;
            }

            public static boolean[] $jacocoInit() {
                boolean[] $jacocoData = probes;
                if ($jacocoData != null) {
                    return $jacocoData;
                }
                boolean[] newData = Offline.a(13, "", 5997895946743714920L);
                probes = newData;
                return newData;
            }

            @Override
            public final Integer call() {
                Integer num;
                boolean[] $jacocoInit2 = $jacocoInit();
                Cursor cursor = DBUtil.query(PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this), query, false);
                try {
                    $jacocoInit2[1] = true;
                    if (cursor.moveToFirst()) {
                        $jacocoInit2[2] = true;
                        if (cursor.isNull(0)) {
                            $jacocoInit2[3] = true;
                            num = null;
                        } else {
                            num = Integer.valueOf(cursor.getInt(0));
                            $jacocoInit2[4] = true;
                        }
                        $jacocoInit2[5] = true;
                    } else {
                        $jacocoInit2[6] = true;
                        num = null;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    $jacocoInit2[10] = true;
                    query.release();
                    $jacocoInit2[11] = true;
                    throw th;
                }
                $jacocoInit2[7] = true;
                cursor.close();
                $jacocoInit2[8] = true;
                query.release();
                $jacocoInit2[9] = true;
                return num;
            }
        }, continuation);
        $jacocoInit[14] = true;
        return result;
    }

    @Override
    public Object deleteByIds(final List<Long> list, Continuation<? super Integer> continuation) {
        boolean[] $jacocoInit = $jacocoInit();
        Object result = CoroutinesRoom.b(this.database, new Callable<Integer>() {
            public static transient boolean[] probes;

            {
                $jacocoInit()[0] = true;
            }

            public static boolean[] $jacocoInit() {
                boolean[] $jacocoData = probes;
                if ($jacocoData != null) {
                    return $jacocoData;
                }
                boolean[] newData = Offline.a(19, "", 7155039636752000291L);
                probes = newData;
                return newData;
            }

            @Override
            public final Integer call() {
                boolean[] $jacocoInit2 = $jacocoInit();
                StringBuilder builder = StringUtil.newStringBuilder();
                $jacocoInit2[1] = true;
                builder.append("DELETE FROM  event_table  WHERE id in (");
                $jacocoInit2[2] = true;
                int size = list.size();
                $jacocoInit2[3] = true;
                StringUtil.appendPlaceholders(builder, size);
                $jacocoInit2[4] = true;
                builder.append(")");
                $jacocoInit2[5] = true;
                String sql = builder.toString();
                $jacocoInit2[6] = true;
                SupportSQLiteStatement statement = PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).compileStatement(sql);
                $jacocoInit2[7] = true;
                Iterator<Long> iterator = list.iterator();
                $jacocoInit2[8] = true;
                int index = 1;
                while (iterator.hasNext()) {
                    Long id = iterator.next();
                    if (id == null) {
                        $jacocoInit2[9] = true;
                        statement.bindNull(index);
                        $jacocoInit2[10] = true;
                    } else {
                        statement.bindLong(index, id.longValue());
                        $jacocoInit2[11] = true;
                    }
                    index++;
                    $jacocoInit2[12] = true;
                }
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).beginTransaction();
                Integer valueOf;
                try {
                    $jacocoInit2[13] = true;
                    int deleted = statement.executeUpdateDelete();
                    $jacocoInit2[14] = true;
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).setTransactionSuccessful();
                    valueOf = Integer.valueOf(deleted);
                } catch (Throwable th) {
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                    $jacocoInit2[17] = true;
                    throw th;
                }
                $jacocoInit2[15] = true;
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                $jacocoInit2[16] = true;
                return valueOf;
            }
        }, continuation);
        $jacocoInit[15] = true;
        return result;
    }
}
