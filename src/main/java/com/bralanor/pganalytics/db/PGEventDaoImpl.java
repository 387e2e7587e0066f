/*
 * Implements PGEventDao over Room for the event_table rows. Each suspending method wraps its SQL
 * work in a Callable and hands it, with the continuation, to CoroutinesRoom.execute, so callers
 * get the result as the coroutine's value. The writes (insert and deleteByIds) pass true and open
 * and close their own transaction inside the Callable. The reads (queryByProduct and count) pass
 * false plus a cancellation signal and map cursor rows to values by hand. The inner Callables
 * reach the shared database and insertion adapter through the static accessors.
 */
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
    /**
     * Shared by all four operations: every query, compiled statement and transaction goes through
     * this one instance.
     */
    public final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every insert call, so Room can share its
     * compiled INSERT statement between calls.
     */
    public final EntityInsertionAdapter<PGEventEntity> insertionAdapter;

    public PGEventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new PGEventInsertionAdapter(this, database);
        // The delete statement is created but not kept.
        new PGEventDeleteStatement(this, database);
    }

    /**
     * Static accessors through which the anonymous Callables below read this DAO's fields, given
     * the owning instance.
     */
    public static EntityInsertionAdapter insertionAdapterOf(PGEventDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public static RoomDatabase databaseOf(PGEventDaoImpl dao) {
        return dao.database;
    }

    /**
     * Returns an empty list because every column maps to a long, Long or String, which Room binds
     * without converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs the insert inside a transaction; because the adapter's statement is INSERT OR REPLACE,
     * an entity whose id already exists overwrites that row.
     */
    @Override
    public Object insert(final PGEventEntity pgEventEntity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {

            @Override
            public final Long call() {
                // setTransactionSuccessful must run before endTransaction or the insert is rolled
                // back; the catch path ends the transaction without it, so a failed insert leaves
                // no row.
                PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).beginTransaction();
                Long insertedId;
                try {
                    // Gets the SQLite rowid of the written row, for example 42 when an entity with
                    // id 0 is inserted and SQLite assigns 42.
                    long insertAndReturnId = PGEventDaoImpl.insertionAdapterOf(PGEventDaoImpl.this).insertAndReturnId(pgEventEntity);
                    PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).setTransactionSuccessful();
                    insertedId = Long.valueOf(insertAndReturnId);
                } catch (Throwable th) {
                    PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).endTransaction();
                    throw th;
                }
                PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).endTransaction();
                return insertedId;
            }
        }, continuation);
    }

    @Override
    public Object queryByProduct(String product, Continuation<? super List<PGEventEntity>> continuation) {
        // LIKE treats % and _ in product as wildcards, so "pg%" matches every product that starts
        // with pg; a null product binds NULL, and NULL LIKE anything is never true, so the result
        // is empty.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM  event_table  WHERE active_product LIKE ?  ORDER BY id", 1);
        if (product == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, product);
        }
        // Lets cancelling the calling coroutine interrupt a query that is still running.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<PGEventEntity>>() {

            @Override
            public final List<PGEventEntity> call() {
                Cursor cursor = DBUtil.query(PGEventDaoImpl.databaseOf(PGEventDaoImpl.this), query, false);
                ArrayList<PGEventEntity> arrayList;
                try {
                    // Column indexes are looked up by name once before the loop, so the mapping
                    // does not depend on the column order of SELECT *; a missing column throws
                    // before any row is read.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int eventDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "event_data");
                    int timeStampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int activeProductColumn = CursorUtil.getColumnIndexOrThrow(cursor, "active_product");
                    // Sized to the row count; a query with no matching rows returns an empty list,
                    // not null.
                    arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        String eventData;
                        // Each nullable column is checked with isNull first, because getLong would
                        // return 0 for a NULL timestamp and lose the difference between an absent
                        // value and zero.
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
                        arrayList.add(new PGEventEntity(id, eventData, timeStamp, activeProduct));
                    }
                } catch (Throwable th) {
                    // The cursor is closed and the query released on both the error path and the
                    // normal path; release hands the RoomSQLiteQuery back to its pool, so skipping
                    // it would leak a pooled object.
                    cursor.close();
                    query.release();
                    throw th;
                }
                cursor.close();
                query.release();
                return arrayList;
            }
        }, continuation);
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM event_table", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<Integer>() {

            @Override
            public final Integer call() {
                Integer count;
                Cursor cursor = DBUtil.query(PGEventDaoImpl.databaseOf(PGEventDaoImpl.this), query, false);
                try {
                    // The count is null only if the cursor has no row or a NULL value. COUNT(*)
                    // always returns one non-null row, so an empty table yields 0.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            count = null;
                        } else {
                            count = Integer.valueOf(cursor.getInt(0));
                        }
                    } else {
                        count = null;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    query.release();
                    throw th;
                }
                cursor.close();
                query.release();
                return count;
            }
        }, continuation);
    }

    @Override
    public Object deleteByIds(final List<Long> ids, Continuation<? super Integer> continuation) {
        // The SQL is built on each call because the IN list's length depends on ids: for [3, 7, 9]
        // it becomes DELETE FROM event_table WHERE id in (?,?,?), with 3, 7 and 9 bound to
        // parameters 1 to 3.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {

            @Override
            public final Integer call() {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM  event_table  WHERE id in (");
                int size = ids.size();
                StringUtil.appendPlaceholders(builder, size);
                builder.append(")");
                String sql = builder.toString();
                SupportSQLiteStatement statement = PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).compileStatement(sql);
                Iterator<Long> iterator = ids.iterator();
                // SQLite parameter indexes start at 1 and follow the order of the placeholders, so
                // binding follows the list's iteration order.
                int index = 1;
                while (iterator.hasNext()) {
                    Long id = iterator.next();
                    // A null element binds NULL, which never matches in an IN test, so it uses up
                    // a placeholder but deletes nothing.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.longValue());
                    }
                    index++;
                }
                // The statement is compiled and bound before the transaction starts and runs only
                // inside it; executeUpdateDelete counts rows actually removed, so ids not present
                // in the table add nothing to the result.
                PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).beginTransaction();
                Integer deletedCount;
                try {
                    int deleted = statement.executeUpdateDelete();
                    PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).setTransactionSuccessful();
                    deletedCount = Integer.valueOf(deleted);
                } catch (Throwable th) {
                    PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).endTransaction();
                    throw th;
                }
                PGEventDaoImpl.databaseOf(PGEventDaoImpl.this).endTransaction();
                return deletedCount;
            }
        }, continuation);
    }
}
