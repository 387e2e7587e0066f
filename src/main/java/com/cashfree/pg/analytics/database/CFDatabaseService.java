/*
 * Reads and writes the analytics tables through CFDatabaseHelper. Adds, the presence check and
 * batch reads are queued on the shared executor, and their results come back through IAction
 * callbacks on an executor thread. A batch read rebuilds each PaymentEvent together with the user
 * events and exceptions that share its _id token. deletePaymentEvent later removes all three kinds
 * of rows for that token at once. getInstance returns null until initialize has run.
 */
package com.cashfree.pg.analytics.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cashfree.pg.analytics.base.IAction;
import com.cashfree.pg.analytics.crash.CFLoggedException;
import com.cashfree.pg.utils.CFTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@SuppressLint("Range")
public final class CFDatabaseService {

    /**
     * Every add, presence check and batch read runs here, so callbacks and the runnable passed to
     * addException run on an executor thread, not on the caller's.
     */
    public final ExecutorService executor;
    public final CFDatabaseHelper cfDatabaseHelper;

    /**
     * Null until initialize runs; each later initialize replaces it with a new instance.
     */
    public static CFDatabaseService INSTANCE;

    public CFDatabaseService(CFDatabaseHelper cfDatabaseHelper, ExecutorService executor) {
        this.cfDatabaseHelper = cfDatabaseHelper;
        this.executor = executor;
    }

    public static CFDatabaseService getInstance() {
        return INSTANCE;
    }

    public synchronized static void initialize(CFDatabaseHelper cfDatabaseHelper, ExecutorService executor) {
        INSTANCE = new CFDatabaseService(cfDatabaseHelper, executor);
    }

    public void addPaymentEvent(PaymentEvent paymentEvent) {
        executor.execute(() -> {
            // Without a token the row would have no key to link user events and exceptions to, so
            // the event is dropped.
            if (CFTextUtil.isEmpty(paymentEvent.getToken())) {
                return;
            }

            SQLiteDatabase database = cfDatabaseHelper.getWritableDatabase();
            // Duplicate tokens are ignored: the first stored payment wins and later ones are
            // silently skipped, which avoids inserting a second row with the same primary key.
            if (ifExists(database, paymentEvent.getToken())) {
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("_id", paymentEvent.getToken());
            cv.put("app_id", paymentEvent.getAppId());
            cv.put("environment", paymentEvent.getEnvironment());
            cv.put("sdk_version", paymentEvent.getSdkVersion());
            cv.put("release_version", paymentEvent.getRelease());
            cv.put("source", paymentEvent.getSource());
            cv.put("request_id", paymentEvent.getRequestId());
            cv.put("contexts", paymentEvent.getContexts());
            cv.put("timestamp", paymentEvent.getTimestamp());

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
            // result is not checked here.
            database.insert("PAYMENT_EVENT", null, cv);
        });
    }

    public void addException(CFLoggedException cfLoggedException, Runnable runnable) {
        executor.execute(() -> {
            // With an empty token nothing is stored and the runnable is not run either.
            if (CFTextUtil.isEmpty(cfLoggedException.getToken())) {
                return;
            }

            SQLiteDatabase database = cfDatabaseHelper.getWritableDatabase();
            // There is no duplicate check, so repeated calls with the same token add several rows,
            // and getAllExceptions returns all of them.
            ContentValues cv = new ContentValues();
            cv.put("_id", cfLoggedException.getToken());
            cv.put("exception_level", cfLoggedException.getLevel());
            cv.put("exception_culprit", cfLoggedException.getCulprit());
            cv.put("timestamp", cfLoggedException.getTimestamp());
            cv.put("exception_values", cfLoggedException.getCfLoggedExceptionValues());

            database.insert("USER_EXCEPTION", null, cv);

            // Runs only after the insert call has returned, on the executor thread.
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public void checkIfPaymentsPresent(final IAction<Boolean> iAction) {
        executor.execute(() -> {
            try {
                final SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
                // Counts every payment row in the table, with no filter.
                long numRows = DatabaseUtils.queryNumEntries(db, "PAYMENT_EVENT");
                iAction.onAction(numRows > 0);
            } catch (IllegalArgumentException e) {
                Log.e("CFDatabaseService", "Handled Gracefully, checkIfPaymentsPresent: " + e.getMessage());
            }
        });
    }

    public void getBatchPaymentEvents(final IAction<List<PaymentEvent>> paymentEventListCallback) {
        executor.execute(() -> {

            SQLiteDatabase sqLiteDatabase = cfDatabaseHelper.getReadableDatabase();

            // Reads at most 20 payment rows, oldest timestamp first. Repeated calls return the
            // same rows until deletePaymentEvent removes them.
            Cursor cursor = sqLiteDatabase.query(
                    "PAYMENT_EVENT",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "timestamp ASC",
                    " 20"
            );

            ArrayList<PaymentEvent> paymentEventArrayList = new ArrayList<>();

            try {
                while (cursor.moveToNext()) {
                    // The event list starts as null and both child lists are filled just below.
                    // Columns map to constructor positions by name, for example release_version
                    // goes to the release argument.
                    PaymentEvent paymentEvent = new PaymentEvent(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("app_id")),
                            cursor.getString(cursor.getColumnIndex("environment")),
                            cursor.getString(cursor.getColumnIndex("sdk_version")),
                            cursor.getString(cursor.getColumnIndex("source")),
                            cursor.getString(cursor.getColumnIndex("request_id")),
                            cursor.getString(cursor.getColumnIndex("release_version")),
                            cursor.getString(cursor.getColumnIndex("contexts")),
                            cursor.getLong(cursor.getColumnIndex("timestamp")),
                            null
                    );
                    // Each payment row triggers two more queries, one per child table, all on this
                    // executor thread, matched by the row's token.
                    paymentEvent.setCfDbEventList(getAllEvents(paymentEvent.getToken()));
                    paymentEvent.setCfLoggedExceptions(getAllExceptions(paymentEvent.getToken()));

                    paymentEventArrayList.add(paymentEvent);
                }
            } catch (IllegalArgumentException e) {
                // Payments read before the error stay in the list, and the callback below still
                // receives that partial list.
                Log.e("CFDatabaseService", "Handled Gracefully, getBatchPaymentEvents: " + e.getMessage());
            }
            finally {
                cursor.close();
            }

            // Always called once the loop ends, with an empty list when the table has no rows.
            paymentEventListCallback.onAction(paymentEventArrayList);
        });
    }

    /**
     * Runs on the caller's thread; it is called from the batch read, which already runs on the
     * executor. The id is bound as a query argument, and results come back oldest first.
     */
    public final ArrayList<CFLoggedException> getAllExceptions(String id) {
        SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();
        Cursor exceptionsCursor = db.query(
                "USER_EXCEPTION",
                null,
                "_id = ?",
                new String[]{id},
                null,
                null,
                "timestamp ASC"
        );
        ArrayList<CFLoggedException> cfLoggedExceptionArrayList = new ArrayList<>();
        try {
            while (exceptionsCursor.moveToNext()) {
                cfLoggedExceptionArrayList.add(new CFLoggedException(
                        exceptionsCursor.getString(exceptionsCursor.getColumnIndex("_id")),
                        exceptionsCursor.getString(exceptionsCursor.getColumnIndex("exception_values")),
                        exceptionsCursor.getString(exceptionsCursor.getColumnIndex("exception_level")),
                        exceptionsCursor.getString(exceptionsCursor.getColumnIndex("exception_culprit")),
                        exceptionsCursor.getLong(exceptionsCursor.getColumnIndex("timestamp"))
                ));
            }
        } catch (IllegalArgumentException e) {
            Log.e("CFDatabaseService", "Handled Gracefully, getAllExceptions: " + e.getMessage());
        } finally {
            exceptionsCursor.close();
        }

        return cfLoggedExceptionArrayList;
    }

    /**
     * Same pattern as getAllExceptions, but for USER_EVENT rows. On an IllegalArgumentException it
     * returns the rows read so far.
     */
    public final List<CFDbEvent> getAllEvents(String id) {
        SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "USER_EVENT",
                null,
                "_id = ?",
                new String[]{id},
                null,
                null,
                "timestamp ASC"
        );
        ArrayList<CFDbEvent> cfDbEventList = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                cfDbEventList.add(new CFDbEvent(
                        cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("network_type")),
                        cursor.getString(cursor.getColumnIndex("free_ram")),
                        cursor.getString(cursor.getColumnIndex("extra_params")),
                        cursor.getLong(cursor.getColumnIndex("timestamp"))
                ));
            }
        } catch (IllegalArgumentException e) {
            Log.e("CFDatabaseService", "Handled Gracefully, getAllEvents: " + e.getMessage());
        } finally {
            cursor.close();
        }

        return cfDbEventList;
    }

    /**
     * Only the _id column is fetched, because any matching row is enough to answer yes.
     */
    public final boolean ifExists(SQLiteDatabase db, String id) {
        String selection = "_id = ?";
        String[] selectionArgs = {id};
        Cursor cursor = db.query(
                "PAYMENT_EVENT",
                new String[]{"_id"},
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        boolean isExists = cursor.getCount() > 0;
        cursor.close();
        return isExists;
    }

    /**
     * Runs synchronously on the caller's thread, not on the executor. It removes the payment row
     * and every user event and exception that shares its token.
     */
    public void deletePaymentEvent(PaymentEvent paymentEvent) {
        SQLiteDatabase database = cfDatabaseHelper.getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = {paymentEvent.getToken()};

        database.delete("PAYMENT_EVENT", whereClause, whereArgs);
        database.delete("USER_EVENT", whereClause, whereArgs);
        database.delete("USER_EXCEPTION", whereClause, whereArgs);

        // Closes the shared database handle; the helper's getWritableDatabase and
        // getReadableDatabase open it again on the next call.
        database.close();
    }

    /**
     * Exposed so callers can queue related work on the same executor as the database tasks.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
