package com.bralanor.dynamic_rn

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.widget.Button
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebInterface
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.SendBIEventUseCaseImpl
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewManager
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.rncore.ui.RNExceptionActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.facebook.FacebookSdk
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

/**
 * Plays the JS side: requests go in through RNCommunicationModule.requestNative, answers are read
 * from what the React context emitted.
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativeLobbyTest {

    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // The Facebook SDK's background work (app settings fetch) is kept off the network.
        FacebookSdk.setExecutor(Executor { })
        FacebookSdk.setClientToken("test-client-token")
        // A device has a native library folder; SoLoader reads it.
        RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir =
            RuntimeEnvironment.getApplication().filesDir.absolutePath
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                Configuration.Builder().setExecutor(Executor { it.run() }).build())
        } catch (e: IllegalStateException) {
            // already initialised by an earlier test
        }
    }

    /** RNActivity installs the RN exception handler, which ends the process; later tests keep theirs. */
    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        KrakenApplication.currentActivity = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launchRN(gameController: Int? = null): RNActivity {
        val intent = DynamicFeatureCommunicator.getRNIntent()
        gameController?.let { intent.putExtra("GAME_CONTROLLER_CONSTANT", it) }
        return Robolectric.buildActivity(RNActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun emitted(activity: RNActivity, name: String): List<String> {
        return reactContext(activity).jsModuleCalls.filter { it[0] == "RCTDeviceEventEmitter.emit" && it[1] == name }
            .map { it[2].toString() }
    }

    private fun reactContext(activity: RNActivity): ReactApplicationContext =
        activity.rnInstanceManagerContext()

    private fun RNActivity.rnInstanceManagerContext(): ReactApplicationContext {
        val field = RNActivity::class.java.getDeclaredField("mReactInstanceManager").apply { isAccessible = true }
        return (field.get(this) as com.facebook.react.ReactInstanceManager).currentReactContext!!
    }

    @Test
    fun rnActivityStartsWithTheControllerItIsAskedFor() {
        val playCircle = launchRN(1)
        assertNotNull(playCircle.getReactRootView())
        assertEquals("flamingo", playCircle.getReactRootView()!!.jsModuleName)
        val mec = launchRN()
        assertEquals("reverie", mec.getReactRootView()!!.jsModuleName)

        mec.onBackPressed()
        assertTrue(reactContext(mec).jsModuleCalls.any { it[0] == "RCTDeviceEventEmitter.emit" && it[1] == "hardwareBackPress" })
    }

    @Test
    fun jsRequestsAreAnsweredOverTheBridge() {
        val activity = launchRN(1)
        val module = reactContext(activity).getNativeModule(RNCommunicationModule::class.java)
        module.requestNative(Gson().toJson(EventInfo("CHECK_USAGE_ACCESS_PERM_STATUS", "rn_native_callback")), "{}",
            Gson().toJson(EventInfo("usageAnswer", "rn_native_callback")))
        idle()
        val answer = JSONObject(emitted(activity, "BridgeBroadCast").last())
        assertEquals("usageAnswer", answer.getJSONObject("eventInfo").getString("name"))

        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", """{"key":"CONNECTION_STATUS","payload":"{}"}""")
        assertEquals(1, emitted(activity, "NativeToJSHandler").size)

        module.requestNative(Gson().toJson(EventInfo("LAUNCH_PACKAGE", "rn_native_callback")), """{"packageName":"no.such.app"}""",
            Gson().toJson(EventInfo("launchAnswer", "rn_native_callback")))
        idle()
        val launch = JSONObject(emitted(activity, "BridgeBroadCast").last())
        assertEquals(false, JSONObject(launch.getString("payload")).getBoolean("isSuccess"))
    }

    @Test
    fun customWebViewGrantsPermissionsAndOpensTheFilePicker() {
        val activity = launchRN(1)
        val context = reactContext(activity)
        val aPackage = CustomWebViewPackage()
        aPackage.createNativeModules(context)
        val manager = aPackage.createViewManagers(context)[0] as CustomWebViewManager
        val wrapper = manager.createView(ThemedReactContext(context, activity))
        val chromeClient = shadowOf(wrapper.webView).webChromeClient!!
        var granted = false
        chromeClient.onGeolocationPermissionsShowPrompt("https://site.example", GeolocationPermissions.Callback { _, allow, _ -> granted = allow })
        assertTrue(granted)

        assertTrue(chromeClient.onShowFileChooser(wrapper.webView, { }, null))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun ludoWebGameLoadsAndItsExitGoesBackToRN() {
        val lobby = launchRN(1)
        val intent = Intent(RuntimeEnvironment.getApplication(), LudoWebViewActvity::class.java)
            .putExtra("data", JSONObject().put("dockerId", "d1").put("currentTemplate", "t1")
                .put("activeroomid", "r1").put("gtconfig", "{}").toString())
        val ludo = Robolectric.buildActivity(LudoWebViewActvity::class.java, intent).setup().get()
        assertTrue(shadowOf(ludo.webView).lastLoadedUrl.contains("/ludo/build/index.html#/?ssId="))

        LudoWebInterface(ludo, ludo, SendBIEventUseCaseImpl(ludo)).communicate("LUDO_EXIT_CODE", "{}")
        assertEquals(1, emitted(lobby, "NativeToJSHandlerLudo").size)
        assertEquals(RNActivity::class.java.name, shadowOf(ludo).nextStartedActivity.component!!.className)
    }

    @Test
    fun exceptionScreenOffersRelaunch() {
        val intent = Intent(RuntimeEnvironment.getApplication(), RNExceptionActivity::class.java)
            .putExtra("stack_trace_string", "java.lang.IllegalStateException: boom")
        val activity = Robolectric.buildActivity(RNExceptionActivity::class.java, intent).setup().get()
        val button = activity.findViewById<Button>(com.bralanor.coregame.dynamicRN.R.id.relaunchBtn)
        assertNotNull(shadowOf(button).onClickListener)
    }
}
