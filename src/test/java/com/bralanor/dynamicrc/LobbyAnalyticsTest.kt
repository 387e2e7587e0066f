/*
 * Drives the lobby's analytics path end to end. Five click-stream events with ids 1 to 5 go
 * through the Unity bridge, and the test waits until the local event database holds all five for
 * the build flavor. It then runs the enqueued sync worker by hand and checks that the server
 * received exactly those ids. WorkManager is set up before the lobby launches, and the worker runs
 * only after the batch is stored, so the upload carries every event.
 */
package com.bralanor.dynamicrc

import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker
import com.bralanor.pgmodules.initWorkManager
import com.bralanor.pgmodules.runEnqueuedWork
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The lobby's analytics events go to the analytics address the config serves. */
@RunWith(RobolectricTestRunner::class)
class LobbyAnalyticsTest : UnityLobby() {
    @Test
    fun analyticsFromTheLobbyReachTheAddressTheConfigServes() {
        val app = RuntimeEnvironment.getApplication()
        initWorkManager(app)
        launchLobby()
        val product = FlavorManager.getBuildFlavor()
        for (id in 1..5) {
            KrakenUnityBridge.requestNative(info("clickStreamData", "analytics"), JSONObject().put("activeProduct", product)
                .put("eventData", JSONObject().put("event", "lobbyClick").put("id", id).toString()).toString(), info("na", "na"))
        }
        // a full batch is stored, then the sync worker runs as once the device is online
        val dao = PGAnalyticsDB.getDatabase(app).getEventDao()
        // eventData may be null on a stored row, and orEmpty keeps such a row from failing the
        // count.
        awaitTrue { runBlocking { dao.queryByProduct(product) }.count { it.eventData.orEmpty().contains("lobbyClick") } == 5 }
        runEnqueuedWork(app, AnalyticsSyncWorker::class.java)
        val ids = await { server.analyticsEvents.filter { it.optString("event") == "lobbyClick" }.map { it.getInt("id") }.takeIf { it.size >= 5 } }
        // The ids are sorted, so the check does not depend on the order in which the upload
        // delivers them.
        assertEquals((1..5).toList(), ids.sorted())
    }
}
