package com.bralanor.pganalytics.db

/**
 * The stored analytics events; PGEventDaoImpl runs these on the database.
 */
interface PGEventDao {
    suspend fun insert(pgEventEntity: PGEventEntity): Long

    suspend fun queryByProduct(product: String?): List<PGEventEntity>

    suspend fun count(): Int?

    suspend fun deleteByIds(ids: List<Long>): Int
}
