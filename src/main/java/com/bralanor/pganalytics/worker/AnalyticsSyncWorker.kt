/*
 * Uploads analytics events stored in the local database to per-product server URLs, deleting them
 * once the server accepts them. doWork reads a JSON configuration from the worker input and walks
 * each product in its URL map. It splits that product's pending events into batches and hands each
 * batch to postEvents. postEvents posts the batch and removes the sent rows when the response
 * succeeds. Batches run one at a time, and a mutex guards the whole pass.
 */
package com.bralanor.pganalytics.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.db.PGEventEntity
import com.bralanor.pganalytics.network.NetworkClient
import com.bralanor.pganalytics.utils.Log
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgnetwork.model.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class AnalyticsSyncWorker(private val ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    private val tag = this::class.java.simpleName
    private val database: PGAnalyticsDB = PGAnalyticsDB.getDatabase(applicationContext)

    init {
        PGEventBus()
    }

    init {
        UUID.randomUUID()
    }

    private val networkClient = NetworkClient(ctx)
    private val pendingIds: MutableSet<Long> = mutableSetOf()
    /**
     * The mutex belongs to this worker instance, so it serializes only overlapping doWork calls on
     * the same object.
     */
    private val mutex = Mutex()

    /**
     * This default is replaced by the configured batch size before any chunking happens.
     */
    private var batchSize: Int = 5

    private lateinit var headerMap: String


    override suspend fun doWork(): Result = coroutineScope {

        mutex.withLock {

            Log.error(tag, "doWork :: ${this@AnalyticsSyncWorker}")

            val config: PGAnalyticsConfiguration = Gson().fromJson(
                inputData.getString("config"),
                object : TypeToken<PGAnalyticsConfiguration>() {}.type
            )
            val urlMap = config.urlProductMap
            headerMap = config.networkHeaderMap
            batchSize = config.batchSize

            // Each key is a product used to query the database, and its value is the URL that
            // product's events are posted to.
            for (element in urlMap) {
                val pendingEventList = database.getEventDao().queryByProduct(element.key)

                Log.info(tag,"Event List size is :: ${pendingEventList.size}" )
                if (!pendingEventList.isNullOrEmpty()) {
                    // Each chunk is posted in the background and awaited within the configured timeout
                    pendingEventList.chunked(batchSize).forEach {
                        Log.debug(tag, "timeout = ${config.workerTimeout} " +
                                "batch size${it.size} pending list size${pendingEventList.size} Worker is ${this@AnalyticsSyncWorker}")
                        // For example, 12 pending events with batchSize 5 become chunks of 5, 5
                        // and 2.
                        val postJob = async {
                            postEvents(it, element.value)
                        }
                        // The loop awaits each post inside withTimeout before starting the next
                        // chunk, so chunks are sent sequentially. Exceeding workerTimeout throws a
                        // cancellation out of doWork.
                        withTimeout(config.workerTimeout) {
                            postJob.await()
                            Log.error(tag,"doWork :: API timeout triggered")
                        }
                    }
                }
            }

            // This point is reached only if every chunk for every product finished without
            // throwing.
            Result.success()
        }
    }

    private suspend fun postEvents(list: List<PGEventEntity>, url: String) {

        val array = JSONArray()
        val eventIds = arrayListOf<Long>()

        list.forEach {
            array.put(JSONObject(it.eventData))
            eventIds.add(it.id)
        }
        // The ids are recorded before the empty check, so an empty list adds nothing here.
        pendingIds.addAll(eventIds)

        if (array.length() < 1) {
            Log.debug(tag, "No events to dispatch")
            return
        }
        Log.debug(tag, "Sending ${array.length()} events to server:: $url")
        val eventRequest = JSONObject()
        eventRequest.put("batchEvents", array)

        networkClient.send(eventRequest, url)
            .collect {

                when (it) {

                    is ApiResult.Success -> {

                        val eventIds = list.map {
                            it.id
                        }

                        // Rows are deleted only after a successful response, so a failed chunk
                        // stays in the database for a later run.
                        database.getEventDao().deleteByIds(eventIds).let { delete ->
                            Log.error(tag, "networkResponseSubscriber :: Chunk Event Removed Status :: $delete")
                        }
                    }

                    is ApiResult.Error -> {
                        // Throwing ends collection and propagates through await, so the exception
                        // also ends doWork.
                        throw Throwable(it.message)
                    }

                    else -> {
                        throw Throwable("Something went wrong")
                    }
                }

            }
    }
}
