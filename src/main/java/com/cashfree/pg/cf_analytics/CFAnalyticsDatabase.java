/*
 * Stores analytics records in three SQLite tables that share an "_id" token column: PAYMENT_EVENT,
 * USER_EVENT and USER_EXCEPTION. Inserts and the public reads are queued as tasks on the injected
 * executor, and their results reach IAction callbacks on the executor's thread, not the caller's.
 * getBatchPaymentEvents reads up to 20 of the oldest payment rows. For each row it runs nested
 * queries that attach the USER_EVENT and USER_EXCEPTION rows carrying the same token. The delete
 * methods instead run synchronously on the caller's thread and close the database handle when they
 * finish.
 */
package com.cashfree.pg.cf_analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.cf_analytics.crash.CFLoggedException;
import com.cashfree.pg.cf_analytics.database.CFDatabaseHelper;
import com.cashfree.pg.cf_analytics.database.CFDbEvent;
import com.cashfree.pg.cf_analytics.database.PaymentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

final class CFAnalyticsDatabase {

    /**
     * Supplies the readable and writable database handles that every method here uses.
     */
    private final CFDatabaseHelper cfDatabaseHelper;
    /**
     * Runs the asynchronous inserts and queries; getExecutor exposes it.
     */
    private final ExecutorService executor;

    public CFAnalyticsDatabase(CFDatabaseHelper cfDatabaseHelper, ExecutorService executorService) {
        this.cfDatabaseHelper = cfDatabaseHelper;
        this.executor = executorService;
    }

    /**
     * Returns true when PAYMENT_EVENT already holds a row with this _id. The token is bound as a
     * selection argument, and the cursor is closed before returning. addPaymentEvent uses this to
     * skip duplicates.
     */
    private boolean ifExists(SQLiteDatabase db, String token) {
        String selection = "_id = ?";
        String[] selectionArgs = {token};

        Cursor cursor = db.query(
                "PAYMENT_EVENT",
                new String[]{"_id"},
                selection,
                selectionArgs,
                null, null, null);

        boolean res = cursor.getCount() > 0;

        cursor.close();

        return res;
    }

    /**
     * Queued on the executor with no completion signal. An event with a null or blank token is
     * dropped silently. The insert's return value, which SQLiteDatabase sets to -1 on failure, is
     * ignored.
     */
    public void addEvent(CFDbEvent cfDbEvent) {
        executor.execute(() -> {
            if (!CFTextUtil.isEmpty(cfDbEvent.getToken())) {
                SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_id", cfDbEvent.getToken());
                values.put("name", cfDbEvent.getName());
                values.put("network_type", cfDbEvent.getNetworkType());
                values.put("free_ram", cfDbEvent.getMemoryAvailable());
                values.put("extra_params", cfDbEvent.getExtraParameters());
                values.put("timestamp", cfDbEvent.getTimestamp());

                db.insert("USER_EVENT", null, values);
            }
        });
    }

    /**
     * The callback runs on the executor thread after the insert is attempted. It runs only when
     * the token is non-blank, so an exception with a blank token never triggers it.
     */
    public void addException(CFLoggedException cfLoggedException, Runnable callback) {
        executor.execute(() -> {
            if (!CFTextUtil.isEmpty(cfLoggedException.getToken())) {
                SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_id", cfLoggedException.getToken());
                values.put("exception_level", cfLoggedException.getLevel());
                values.put("exception_culprit", cfLoggedException.getCulprit());
                values.put("timestamp", cfLoggedException.getTimestamp());
                values.put("exception_values", cfLoggedException.getCfLoggedExceptionValues());
                db.insert("USER_EXCEPTION", null, values);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * The existence check and the insert run in the same task, so a second event with an already
     * stored token is ignored and the first row is kept.
     */
    public void addPaymentEvent(PaymentEvent paymentEvent) {
        executor.execute(() -> {
            if (!CFTextUtil.isEmpty(paymentEvent.getToken())) {
                SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
                if (!ifExists(db, paymentEvent.getToken())) {
                    ContentValues values = new ContentValues();
                    values.put("_id", paymentEvent.getToken());
                    values.put("environment", paymentEvent.getEnvironment());
                    values.put("sdk_version", paymentEvent.getSdkVersion());
                    values.put("release_version", paymentEvent.getRelease());
                    values.put("source", paymentEvent.getSource());
                    values.put("request_id", paymentEvent.getRequestId());
                    values.put("contexts", paymentEvent.getContexts());
                    values.put("timestamp", paymentEvent.getTimestamp());

                    db.insert("PAYMENT_EVENT", null, values);
                }
            }
        });
    }

    /**
     * Passes true to the callback when PAYMENT_EVENT has at least one row. Event and exception
     * rows that have no matching payment row are not counted.
     */
    public void checkIfPaymentsPresent(final IAction<Boolean> callback) {
        executor.execute(() -> {
            SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();
            long rowCount = DatabaseUtils.queryNumEntries(db, "PAYMENT_EVENT");
            callback.onAction(rowCount > 0);
        });
    }

    /**
     * Unlike the inserts, this runs on the caller's thread. It empties all three tables and then
     * closes the handle.
     */
    public void deleteAllEvents() {
        SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
        db.delete("PAYMENT_EVENT", null, null);
        db.delete("USER_EVENT", null, null);
        db.delete("USER_EXCEPTION", null, null);
        db.close();
    }

    /**
     * Deletes every row with this payment's token from all three tables, so the payment's events
     * and exceptions are removed along with it.
     */
    public void deletePaymentEvent(PaymentEvent paymentEvent) {
        SQLiteDatabase db = cfDatabaseHelper.getWritableDatabase();
        String selection = "_id = ?";
        String[] selectionArgs = {paymentEvent.getToken()};
        db.delete("PAYMENT_EVENT", selection, selectionArgs);
        db.delete("USER_EVENT", selection, selectionArgs);
        db.delete("USER_EXCEPTION", selection, selectionArgs);
        db.close();
    }

    /**
     * Public asynchronous wrapper: it runs the private token query below on the executor and hands
     * the list to the callback.
     */
    public void getAllEvents(String token, IAction<List<CFDbEvent>> callback) {
        executor.execute(() -> callback.onAction(getAllEvents(token)));
    }

    public void getAllExceptions(String token, IAction<List<CFLoggedException>> callback) {
        executor.execute(() -> callback.onAction(getAllExceptions(token)));
    }

    /**
     * The rows are ordered by ascending timestamp, so the oldest payments come first. Every query,
     * nested ones included, runs inside this single executor task.
     */
    public void getBatchPaymentEvents(IAction<List<PaymentEvent>> callback) {
        executor.execute(() -> {
            SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();

            String sortOrder = "timestamp ASC";
            // Passed as the LIMIT clause, so one batch holds at most 20 payment rows.
            String limit = " 20";

            Cursor cursor = db.query("PAYMENT_EVENT", null, null,
                    null, null, null, sortOrder, limit);

            List<PaymentEvent> paymentEventList = new ArrayList<>();

            try {
                while (cursor.moveToNext()) {
                    // The argument order here (source before request_id, release_version after
                    // them) differs from the insert order and must match the PaymentEvent
                    // constructor, not the column layout.
                    PaymentEvent paymentEvent = new PaymentEvent(
                            cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("environment")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sdk_version")),
                            cursor.getString(cursor.getColumnIndexOrThrow("source")),
                            cursor.getString(cursor.getColumnIndexOrThrow("request_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("release_version")),
                            cursor.getString(cursor.getColumnIndexOrThrow("contexts")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                            null);

                    // Each payment row triggers two more synchronous queries. A full batch of 20
                    // therefore runs 1 + 40 = 41 queries.
                    paymentEvent.setCfDbEventList(getAllEvents(paymentEvent.getToken()));
                    paymentEvent.setCfLoggedExceptions(getAllExceptions(paymentEvent.getToken()));

                    paymentEventList.add(paymentEvent);
                }
            } catch (IllegalArgumentException e) {
                CFLoggerService.getInstance().e("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
            } finally {
                cursor.close();
            }

            // An empty PAYMENT_EVENT table yields an empty list, never null.
            callback.onAction(paymentEventList);
        });
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Runs on the calling thread and is reached through the executor only via its callers. It
     * returns every USER_EVENT row whose _id equals the token, oldest first. The result is an
     * empty list when none match, or the rows read so far if a column is missing.
     */
    private List<CFDbEvent> getAllEvents(String id) {
        SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {id};

        String sortOrder = "timestamp ASC";

        Cursor cursor = db.query("USER_EVENT", null, selection,
                selectionArgs, null, null, sortOrder);

        List<CFDbEvent> returnList = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                returnList.add(new CFDbEvent(
                        cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("network_type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("free_ram")),
                        cursor.getString(cursor.getColumnIndexOrThrow("extra_params")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")))
                );
            }
        } catch (IllegalArgumentException e) {
            CFLoggerService.getInstance().e("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
        } finally {
            cursor.close();
        }

        return returnList;
    }

    /**
     * Mirrors getAllEvents for USER_EXCEPTION. The constructor takes values, then level, then
     * culprit, which differs from the column order used in addException.
     */
    private ArrayList<CFLoggedException> getAllExceptions(String id) {
        SQLiteDatabase db = cfDatabaseHelper.getReadableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {id};

        String sortOrder = "timestamp ASC";

        Cursor cursor = db.query("USER_EXCEPTION", null, selection,
                selectionArgs, null, null, sortOrder);

        ArrayList<CFLoggedException> returnList = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                returnList.add(new CFLoggedException(
                        cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("exception_values")),
                        cursor.getString(cursor.getColumnIndexOrThrow("exception_level")),
                        cursor.getString(cursor.getColumnIndexOrThrow("exception_culprit")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))));
            }
        } catch (IllegalArgumentException e) {
            CFLoggerService.getInstance().e("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
        } finally {
            cursor.close();
        }

        return returnList;
    }

}
