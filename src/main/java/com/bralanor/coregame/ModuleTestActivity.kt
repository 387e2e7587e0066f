/*
 * Shows the module-test screen, then records itself as the application's current activity and
 * initializes SoLoader on creation. It also holds an event bus, a bridge controller that starts
 * null, and a callback descriptor in JSON form.
 */
package com.bralanor.coregame

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson

class ModuleTestActivity : AppCompatActivity() {
    private val pgEventBus = PGEventBus()
    private var rnCommunicationBridge: NativeCommunicationInterface.Controller? = null
    /**
     * Serialized by Gson once per instance, when the activity object is constructed.
     */
    val callbackInfo: String = Gson().toJson(
        EventInfo("unity_callback", "unity_native_callback")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_test)
        KrakenApplication.setCurrentActivity(this)
        SoLoader.init(applicationContext, false)
    }
}
