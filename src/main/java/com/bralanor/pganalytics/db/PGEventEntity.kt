/*
 * Room row of event_table. An id of 0 lets Room assign the next generated key on insert, and all
 * other columns may be null.
 */
package com.bralanor.pganalytics.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event_table")
data class PGEventEntity (
    @PrimaryKey(autoGenerate = true) val id : Long = 0L,
    @ColumnInfo(name = "event_data") val eventData : String?,
    @ColumnInfo(name = "time_stamp") val timestamp: Long?,
    @ColumnInfo(name = "active_product") val activeProduct: String?
)
