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

public final class PGEventDaoImpl implements PGEventDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PGEventEntity> insertionAdapter;

    public PGEventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new PGEventInsertionAdapter(this, database);
        // The delete statement is created but not kept.
        new PGEventDeleteStatement(this, database);
    }

    public static EntityInsertionAdapter access$getInsertionAdapter$p(PGEventDaoImpl pGEventDaoImpl) {
        EntityInsertionAdapter<PGEventEntity> adapter = pGEventDaoImpl.insertionAdapter;
        return adapter;
    }

    public static RoomDatabase access$getDatabase$p(PGEventDaoImpl pGEventDaoImpl) {
        RoomDatabase db = pGEventDaoImpl.database;
        return db;
    }

    public static List<Class<?>> getRequiredConverters() {
        List<Class<?>> emptyList = Collections.emptyList();
        return emptyList;
    }

    @Override
    public Object insert(final PGEventEntity pGEventEntity, Continuation<? super Long> continuation) {
        Object result = CoroutinesRoom.execute(this.database, true, new Callable<Long>() {

            @Override
            public final Long call() {
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).beginTransaction();
                Long valueOf;
                try {
                    long insertAndReturnId = PGEventDaoImpl.access$getInsertionAdapter$p(PGEventDaoImpl.this).insertAndReturnId(pGEventEntity);
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).setTransactionSuccessful();
                    valueOf = Long.valueOf(insertAndReturnId);
                } catch (Throwable th) {
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                    throw th;
                }
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                return valueOf;
            }
        }, continuation);
        return result;
    }

    @Override
    public Object queryByProduct(String str, Continuation<? super List<PGEventEntity>> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM  event_table  WHERE active_product LIKE ?  ORDER BY id", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable<List<PGEventEntity>>() {

            @Override
            public final List<PGEventEntity> call() {
                Cursor cursor = DBUtil.query(PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this), query, false);
                ArrayList<PGEventEntity> arrayList;
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int eventDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "event_data");
                    int timeStampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int activeProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "active_product");
                    arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String eventData;
                        if (cursor.isNull(eventDataColumn)) {
                            eventData = null;
                        } else {
                            eventData = cursor.getString(eventDataColumn);
                        }
                        Long timeStamp;
                        if (cursor.isNull(timeStampColumn)) {
                            timeStamp = null;
                        } else {
                            timeStamp = Long.valueOf(cursor.getLong(timeStampColumn));
                        }
                        String activeProduct;
                        if (cursor.isNull(activeProductColumn)) {
                            activeProduct = null;
                        } else {
                            activeProduct = cursor.getString(activeProductColumn);
                        }
                        PGEventEntity pGEventEntity = new PGEventEntity(id, eventData, timeStamp, activeProduct);
                        arrayList.add(pGEventEntity);
                    }
                } catch (Throwable th) {
                    cursor.close();
                    query.release();
                    throw th;
                }
                cursor.close();
                query.release();
                return arrayList;
            }
        }, continuation);
        return result;
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM event_table", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable<Integer>() {

            @Override
            public final Integer call() {
                Integer num;
                Cursor cursor = DBUtil.query(PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this), query, false);
                try {
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            num = null;
                        } else {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    } else {
                        num = null;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    query.release();
                    throw th;
                }
                cursor.close();
                query.release();
                return num;
            }
        }, continuation);
        return result;
    }

    @Override
    public Object deleteByIds(final List<Long> list, Continuation<? super Integer> continuation) {
        Object result = CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {

            @Override
            public final Integer call() {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM  event_table  WHERE id in (");
                int size = list.size();
                StringUtil.appendPlaceholders(builder, size);
                builder.append(")");
                String sql = builder.toString();
                SupportSQLiteStatement statement = PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).compileStatement(sql);
                Iterator<Long> iterator = list.iterator();
                int index = 1;
                while (iterator.hasNext()) {
                    Long id = iterator.next();
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.longValue());
                    }
                    index++;
                }
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).beginTransaction();
                Integer valueOf;
                try {
                    int deleted = statement.executeUpdateDelete();
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).setTransactionSuccessful();
                    valueOf = Integer.valueOf(deleted);
                } catch (Throwable th) {
                    PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                    throw th;
                }
                PGEventDaoImpl.access$getDatabase$p(PGEventDaoImpl.this).endTransaction();
                return valueOf;
            }
        }, continuation);
        return result;
    }
}
