package com.bralanor.dynamic_rn

import android.app.Application
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Callback
import com.facebook.react.common.LifecycleState
import com.lanlavex.OtpVerify.OtpVerifyPackage
import com.reactlibrary.RNGatekeeperAuthModule
import com.reactlibrary.RNGatekeeperAuthPackage
import com.reactnativecommunity.androidprogressbar.ReactProgressBarPackage
import com.swmansion.gesturehandler.GestureHandlerPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReactNativeHostTest {

    private fun startInstance(): ReactInstanceManager {
        val manager = ReactInstanceManager.builder()
            .setApplication(RuntimeEnvironment.getApplication())
            .addPackage(RNGatekeeperAuthPackage())
            .addPackage(ReactProgressBarPackage())
            .addPackage(GestureHandlerPackage())
            .addPackage(OtpVerifyPackage())
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .build()
        manager.createReactContextInBackground()
        return manager
    }

    @Test
    fun inTreePackagesRegisterTheirModulesAndViews() {
        val manager = startInstance()
        val context = manager.currentReactContext!!
        val gatekeeper = context.getNativeModule(RNGatekeeperAuthModule::class.java)
        assertEquals("RNGatekeeperAuth", gatekeeper.name)
        assertNotNull(context.getNativeModule(com.lanlavex.OtpVerify.RNOtpVerifyModule::class.java))
        val viewNames = manager.viewManagers.map { it.name }
        assertTrue(viewNames.containsAll(listOf("AndroidProgressBar", "RNGestureHandlerRootView", "RNGestureHandlerButton")))
    }

    @Test
    fun gatekeeperAnswersJsCallsByKey() {
        val gatekeeper = startInstance().currentReactContext!!.getNativeModule(RNGatekeeperAuthModule::class.java)
        val answers = mutableListOf<List<Any?>>()
        val nativeCallback = Callback { args -> answers += args.toList() }
        gatekeeper.communicate("BASE_URL", """{"hostName":"https://one.example","altHostName":"https://two.example"}""", nativeCallback, nativeCallback)
        gatekeeper.communicate("INIT_ATTRIBUTION", "", nativeCallback, nativeCallback)
        gatekeeper.communicate("UNKNOWN_KEY", "", nativeCallback, nativeCallback)
        assertEquals(listOf(listOf<Any?>("demouser", "demouser@mail.example")), answers)
    }
}
