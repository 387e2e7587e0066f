/*
 * Runs SQLite requests against a named app-private database and turns each outcome into a
 * StorageResponsePayload. handleRequest opens or creates the database, checks the query, and
 * routes on the action string to executeQuery, executeUpdate, clearTable or deleteDatabase. It
 * closes the database in its finally block on every path, early returns included. Errors do not
 * escape: each layer maps the exceptions it catches to a failed payload with a STORAGE_ code or
 * UNKNOWN_ERROR.
 */
package com.bralanor.pgstorage.db

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.bralanor.pgstorage.communication.events.DBPayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil

class DatabaseStorage(val context: Context) {

    companion object {
        @Volatile
        private var instance: DatabaseStorage? = null

        // Double-checked lazy singleton
        fun getInstance(context: Context): DatabaseStorage =
            instance ?: synchronized(this) {
                instance ?: DatabaseStorage(context).also { instance = it }
            }
    }

    fun handleRequest(request: DBPayload): StorageResponsePayload {
        var db:SQLiteDatabase? =null
        try {
            val dbName = request.dbName
            val action = request.action
            var query = request.query
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
            // A blank query is allowed only for the two delete actions, compared
            // case-insensitively here, but the when below matches exact lower-case strings, so
            // "DeleteDB" with no query passes this check and then gets Invalid Action.
            if (query.isNullOrBlank() && !action.equals("deletedb", true) && !action.equals("deletetable", true)) {
                return StorageUtil.getResponseObject(
                    false,
                    "FAILED",
                    "STORAGE_EMPTYQUERY_ERROR",
                    "Empty Query"
                )
            }
            // read and write reach their non-null assertions only after the check above has ruled
            // out a null or blank query.
            when (action) {
                "read" -> return executeQuery(db!!, query!!)
                "write" -> return executeUpdate(db!!, query!!)
                "deletetable" -> {
                    val tableName = request.tableName
                    return clearTable(db,tableName)
                }
                "deletedb" -> return deleteDatabase(dbName)
                else -> return StorageUtil.getResponseObject(
                    false,
                    "FAILED",
                    "STORAGE_INVALIDACTION_ERROR",
                    "Invalid Action"
                )
            }

        } catch (e: android.database.SQLException) {
            // SQL errors from openOrCreateDatabase, or from rawQuery inside executeQuery, land
            // here because executeQuery does not catch SQLException; anything else becomes
            // UNKNOWN_ERROR.
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SQL_ERROR", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }finally {
            db?.close()
        }
    }

    /**
     * Each row becomes text such as "{ 1, Ann}" for a two-column row holding 1 and Ann: every
     * column is read with getString and joined by ", ", with "{ " before and "}" after. An empty
     * result leaves the cursor after the last row at once, giving an empty list.
     */
    fun executeQuery(db: SQLiteDatabase, query: String):StorageResponsePayload {
        var cursor: android.database.Cursor? = null
        try {
            cursor = db.rawQuery(query, null)
            if (cursor != null) {
                val tempresList = mutableListOf<String>()
                cursor.moveToFirst()
                val columnCount: Int = cursor.columnCount
                var i: Int
                while (!cursor.isAfterLast) {
                    var row = "{ "
                    i = 0
                    while (i < columnCount) {
                        row += cursor.getString(i) + if (i == columnCount - 1) "" else ", "
                        i++
                    }
                    row += "}"
                    tempresList.add(row)
                    cursor.moveToNext()
                }
                return StorageUtil.getResponseObject(true, tempresList)
            }else{
                return StorageUtil.getResponseObject(
                    false,
                    "FAILED",
                    "STORAGE_NULLCURSOR_ERROR",
                    "Null Cursor for DB"
                )
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_UNSUPPORTEDOPERATION_ERROR", e.message)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_NULLPOINTER_ERROR", e.message)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_ILLEGALARGUMENT_ERROR", e.message)
        } finally {
            cursor?.close()
        }
    }

    fun executeUpdate(db: SQLiteDatabase, query: String):StorageResponsePayload {
        try {
            db.execSQL(query)
            return StorageUtil.getResponseObject(true, "SUCCESS")
        } catch (e: SQLException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SQL_ERROR", e.message)
        }
    }

    /**
     * Deletes all rows because the where clause is null, keeps the table, and reports the deleted
     * count as text, e.g. "3" for three rows. SQLiteException is caught here, so it never reaches
     * handleRequest's STORAGE_SQL_ERROR branch.
     */
    fun clearTable(db: SQLiteDatabase?, tableName: String?):StorageResponsePayload {
        try {
            val result = db?.delete(tableName.toString(), null, null)
            return StorageUtil.getResponseObject(true, result.toString())
        } catch (e: android.database.sqlite.SQLiteException) {
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_SQLITE_ERROR",
                e.message
            )
        }
    }

    /**
     * Succeeds even when nothing was deleted: the payload text is "false" when
     * Context.deleteDatabase found no database of that name, "true" otherwise.
     */
    fun deleteDatabase(db: String):StorageResponsePayload {
        val result: Boolean = context.deleteDatabase(db)
        return StorageUtil.getResponseObject(true, result.toString())
    }
}
