/*
 * Registers itself on a PGEventBus as a module of type client and logs each PGEvent delivered to
 * its subscriber, passing events through convert unchanged. The layout is set in onCreate and the
 * bus subscription starts in onStart, so events arrive only once the activity has started.
 */
package com.bralanor.pgwebview.ui

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgwebview.R

import org.greenrobot.eventbus.Subscribe

class TestActivity : AppCompatActivity(), PGModuleInterface {
    private val TAG = "TestActivity"
    val eventBus: PGEventBus = PGEventBus()
    override fun getType(): String {
        return "client"
    }

    val webviewId: String = "1012"

    override fun convert(pgEvent: PGEvent): PGEvent {
        return pgEvent
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }

    override fun onStart() {
        super.onStart()
        eventBus.register(this)
    }

    /**
     * Receives PGEvent posts through the greenrobot Subscribe annotation and logs the event data
     * and payload at error level.
     */
    @Subscribe
    fun subscribeResponse(event: PGEvent) {
        Log.e(TAG, "subscribeResponse :: Event Received")
        Log.e(TAG, "subscribeResponse :: Event EventInfo is :: " + event.eventData)
        Log.e(TAG, "subscribeResponse :: Event Payload is :: " + event.payloadInfo)
    }
}
