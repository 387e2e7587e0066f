/*
 * Keeps a SQLite cache of image bytes keyed by URL, and runs each lookup, insert and cleanup as a
 * task on the supplied executor. Lookups pass their results to IAction callbacks from inside that
 * task, and each cache hit has its accessed timestamp set to the current time in seconds, which
 * the least-recently-used pruning then relies on. Cleanup first deletes rows created thirty or
 * more days ago, and if more than 50 rows remain it keeps only the 50 most recently accessed.
 */
package com.cashfree.pg.image_caching.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ImageCachingDatabase {

    /**
     * Row limit for LRU pruning; cleanup prunes only once the count goes above this value.
     */
    private static final int MAX_DATABASE_ROWS = 50;

    private final ImageCachingDatabaseHelper icDatabaseHelper;
    private final ExecutorService executorService;

    public ImageCachingDatabase(Context context, ExecutorService executorService) {
        this.icDatabaseHelper = new ImageCachingDatabaseHelper(context);
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Runs the lookup in the background; action receives the image blob, or null when no row
     * matches the URL.
     */
    public void getImageFromUrl(String url, IAction<byte[]> action) {
        executorService.execute(() -> queryImageFromUrl(url, action));
    }

    /**
     * Action receives the URLs from urlList that have no cached row, in their input order.
     */
    public void getImageListNotPresent(List<String> urlList, IAction<List<String>> action) {
        executorService.execute(() -> queryImagesNotPresent(urlList, action));
    }

    public void performCleanup() {
        executorService.execute(this::cleanupExpiredAndLru);
    }

    private void queryImageFromUrl(String url, IAction<byte[]> action) {
        SQLiteDatabase db = icDatabaseHelper.getWritableDatabase();

        byte[] imageBytes = null;

        String query = ImageCachingDatabaseHelper.COLUMN_URL + " = ?";

        @SuppressLint("Recycle") Cursor cursor = db.query(ImageCachingDatabaseHelper.IMAGES_TABLE_NAME,
                null,
                query,
                new String[]{url},
                null,
                null,
                null);

        try {
            // If several rows share the URL, the loop keeps the blob of the last row the cursor
            // returns.
            while (cursor.moveToNext()) {
                imageBytes = cursor.getBlob(cursor.getColumnIndexOrThrow(ImageCachingDatabaseHelper.COLUMN_IMAGE));
            }
        } catch (IllegalArgumentException e) {
            CFLoggerService.getInstance().e("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
        } finally {
            cursor.close();
        }
        // Only a hit updates accessed_timestamp, in seconds since the epoch, which moves that row
        // away from the next LRU eviction.
        if (imageBytes != null) {
            updateAccessedTimeStamp(url, System.currentTimeMillis() / 1000L, db);
        }
        db.close();
        // The callback runs on the executor thread after the database work has finished.
        action.onAction(imageBytes);
    }

    private void queryImagesNotPresent(List<String> urlList, IAction<List<String>> action) {
        SQLiteDatabase db = icDatabaseHelper.getWritableDatabase();

        // Builds one placeholder per URL, e.g. three URLs give "url IN (?,?,?)", so the URLs are
        // bound as arguments instead of being joined into the SQL text.
        String queryPlaceholders = String.join(",", Collections.nCopies(urlList.size(), "?"));
        String query = ImageCachingDatabaseHelper.COLUMN_URL + " IN (" + queryPlaceholders + ")";
        String[] selectionArgs = urlList.toArray(new String[0]);

        @SuppressLint("Recycle") Cursor cursor = db.query(ImageCachingDatabaseHelper.IMAGES_TABLE_NAME,
                new String[]{ImageCachingDatabaseHelper.COLUMN_URL},
                query,
                selectionArgs,
                null,
                null,
                null);

        List<String> cachedImageList = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                cachedImageList.add(cursor.getString(cursor.getColumnIndexOrThrow(ImageCachingDatabaseHelper.COLUMN_URL)));
            }
        } catch (IllegalArgumentException e) {
            CFLoggerService.getInstance().e("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
        } finally {
            cursor.close();
        }
        // Updates the access time of every URL that was found, so images the caller is about to
        // use survive the next LRU pass.
        updateAccessedTimeStampBulk(cachedImageList, System.currentTimeMillis() / 1000L, db);
        db.close();

        List<String> notCachedImageList = new ArrayList<>(urlList);

        // removeAll drops every occurrence, so duplicate entries of a cached URL all go; e.g. [a,
        // b, a] with a cached gives [b].
        notCachedImageList.removeAll(cachedImageList);

        action.onAction(notCachedImageList);
    }

    private void cleanupExpiredAndLru() {
        try {
            SQLiteDatabase writableDb = icDatabaseHelper.getWritableDatabase();
            // Expiry runs before the count, so rows deleted for age do not push the table over the
            // limit and trigger LRU pruning.
            deleteExpiredEntries(writableDb);
            long numRows = DatabaseUtils.queryNumEntries(icDatabaseHelper.getReadableDatabase(), ImageCachingDatabaseHelper.IMAGES_TABLE_NAME);

            // E.g. 55 rows left after expiry are pruned to the 50 most recently accessed, while
            // exactly 50 rows leave the table unchanged.
            if (numRows > MAX_DATABASE_ROWS) {
                deleteBasedOnLRU(writableDb);
            }
            writableDb.close();
        } catch (Exception exception) {
            // Any cleanup failure is logged and swallowed, so the cache stays as it was when the
            // failure happened.
            CFLoggerService.getInstance().e("ImageCachingDatabase", exception.getMessage());
        }
    }

    /**
     * Sets both the created and accessed timestamps to the given value; expiry and access updates
     * compare these columns against seconds since the epoch.
     */
    public void addImage(String url, byte[] imageBytes, long timestamp) {
        executorService.execute(() -> {
            SQLiteDatabase db = icDatabaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(ImageCachingDatabaseHelper.COLUMN_URL, url);
            cv.put(ImageCachingDatabaseHelper.COLUMN_IMAGE, imageBytes);
            cv.put(ImageCachingDatabaseHelper.COLUMN_CREATED_TIMESTAMP, timestamp);
            cv.put(ImageCachingDatabaseHelper.COLUMN_ACCESSED_TIMESTAMP, timestamp);

            db.insert(ImageCachingDatabaseHelper.IMAGES_TABLE_NAME, null, cv);
            db.close();
        });
    }

    /**
     * Same update as the bulk variant, but for a single URL; db is closed once the update has run.
     */
    public void updateAccessedTimeStamp(String url, long timestamp, SQLiteDatabase db) {
        String query = ImageCachingDatabaseHelper.COLUMN_URL + " = ?";

        String[] selectionArgs = {url};

        ContentValues cv = new ContentValues();
        cv.put(ImageCachingDatabaseHelper.COLUMN_ACCESSED_TIMESTAMP, timestamp);

        db.update(ImageCachingDatabaseHelper.IMAGES_TABLE_NAME, cv, query, selectionArgs);
        db.close();
    }

    /**
     * Uses one placeholder per URL, as in the lookup query, and closes db after the update.
     */
    public void updateAccessedTimeStampBulk(List<String> urlList, long timestamp, SQLiteDatabase db) {
        String queryPlaceholders = String.join(",", Collections.nCopies(urlList.size(), "?"));
        String query = ImageCachingDatabaseHelper.COLUMN_URL + " IN (" + queryPlaceholders + ")";
        String[] selectionArgs = urlList.toArray(new String[0]);

        ContentValues cv = new ContentValues();
        cv.put(ImageCachingDatabaseHelper.COLUMN_ACCESSED_TIMESTAMP, timestamp);

        db.update(ImageCachingDatabaseHelper.IMAGES_TABLE_NAME, cv, query, selectionArgs);
        db.close();
    }

    // Keeps only the most recently accessed MAX_DATABASE_ROWS images.
    public void deleteBasedOnLRU(SQLiteDatabase db) {
        // A closed handle is skipped so that no statement runs on it.
        if (db.isOpen()) {
            // The subquery selects the 50 ids with the newest accessed_timestamp and every other
            // row is deleted, e.g. 60 rows leave 50.
            String deleteLRUImageCacheSql = "DELETE FROM " + ImageCachingDatabaseHelper.IMAGES_TABLE_NAME + " WHERE " + ImageCachingDatabaseHelper.COLUMN_ID + " NOT IN ( " + "SELECT " + ImageCachingDatabaseHelper.COLUMN_ID + " FROM " + ImageCachingDatabaseHelper.IMAGES_TABLE_NAME + " ORDER BY " + ImageCachingDatabaseHelper.COLUMN_ACCESSED_TIMESTAMP + " DESC LIMIT " + MAX_DATABASE_ROWS + ")";
            icDatabaseHelper.executeDBPreparedStatement(db, deleteLRUImageCacheSql);
        }
    }

    public void deleteExpiredEntries(SQLiteDatabase db) {
        if (db.isOpen()) {
            // The cutoff is now minus 2,592,000 seconds (30 days); rows created at or before it
            // are deleted.
            long oneMonthAgoSeconds = System.currentTimeMillis() / 1000L - 30L * 24L * 60L * 60L;
            String query = "DELETE FROM " + ImageCachingDatabaseHelper.IMAGES_TABLE_NAME + " WHERE " + ImageCachingDatabaseHelper.COLUMN_CREATED_TIMESTAMP + " <= " + oneMonthAgoSeconds;
            // Errors are printed instead of thrown, so cleanup still goes on to count the rows.
            try {
                icDatabaseHelper.executeDBPreparedStatement(db, query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
