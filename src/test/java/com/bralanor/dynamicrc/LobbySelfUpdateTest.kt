package com.bralanor.dynamicrc

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.bralanor.coregame.KrakenApplication
import com.bralanor.pgdownloader.download.DownloadWorker
import com.bralanor.pgmodules.initWorkManager
import com.bralanor.pgmodules.runEnqueuedWork
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The self-update check of a build that is not the Play Store build: Unity asks, the app fetches
 * the update config, offers the update, downloads the APK it names and opens the installer.
 */
@RunWith(RobolectricTestRunner::class)
class LobbySelfUpdateTest : UnityLobby() {
    @Test
    fun selfUpdateCheckOffersTheServedUpdateAndItsApkReachesTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        KrakenApplication.isPlaystoreBuild = false
        initWorkManager(app)
        // as on a device, the system's download provider is installed
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.providers.downloads"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
        })
        server.apk = "apk-bytes".toByteArray()
        server.upgradeConfig = JSONObject().put("versionName", "12001.1").put("maxVersion", "12001").put("minVersion", "1")
            .put("apkUrl", server.baseUrl + "mobileapp/app.apk")
        launchLobby()
        ask("checkForUpdate", """{"isUserInitiated":true}""")
        val offer = JSONObject(payload(nextToUnity("showUpdate")).getJSONObject("result").getString("updateInfo"))
        assertEquals("12001.1", offer.getString("newVersion"))
        assertTrue(offer.getBoolean("isUserInitiated"))

        ask("initAppDownload")
        runEnqueuedWork(app, DownloadWorker::class.java)
        val install = nextStarted { it.type == "application/vnd.android.package-archive" }
        assertEquals("com.bralanor.rummycircle.rummy.provider", install.data!!.authority)
        assertEquals("apk-bytes", File(app.filesDir, install.data!!.path!!.removePrefix("/files/")).readText())
    }
}
