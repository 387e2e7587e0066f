/*
 * Hosts a Juspay HyperServices payment flow inside its own activity. On creation it takes the
 * HyperServices instance held by JuspayManager and subscribes to request events from RxBusJuspay,
 * delivered on the main thread. It then turns the intent's "payload" extra into a PROCESS request.
 * Each request goes through handleJuspayRequest, which either starts HyperServices.process or, for
 * EXIT, finishes the activity. Subscriptions are collected in compositeDisposable and disposed in
 * onDestroy, where HyperServices is also reset for this activity.
 */
package com.bralanor.pgpayment.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import `in`.juspay.services.HyperServices
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class JuspayContainerActivity : FragmentActivity() {
    /**
     * Assigned in onCreate from JuspayManager; while it is null or not initialised, PROCESS
     * requests take the error path instead of calling process.
     */
    private var hyperServices: HyperServices? = null
    private var loaderLayout: View? = null
    /**
     * Holds the request-bus subscription, added in onSubscribe, so onDestroy can stop delivery to
     * a finished activity.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun getDataFromIntent() {
        // A missing "payload" extra falls back to "{}" and gives an empty JSONObject; if the
        // intent has no extras at all, dataString is null and the !! below throws.
        val dataString = intent.extras?.getString("payload", "{}")
        val data = JSONObject(dataString!!)
        // The whole parsed payload becomes the PROCESS event's jsonObject, so it is exactly what
        // HyperServices.process receives.
        val rxBusData =
            RxBusData(JuspayManager.PROCESS, data)
        handleJuspayRequest(rxBusData)
    }

    private fun getRequestObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onComplete() {
                // do nothing
            }

            override fun onError(e: Throwable) {
                Log.d("Acr", "Bus error$e")
            }

            override fun onNext(data: RxBusData) {
                Log.d("Acr", "Bus received$data")
                handleJuspayRequest(data)
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        }
    }

    private fun handleJuspayRequest(rxBusData: RxBusData) {
        when (rxBusData.eventId) {
            JuspayManager.PROCESS -> {
                // For a request that cannot be processed, the order id is read from a nested
                // "payload" object: {"payload":{"orderId":"A1"}} yields "A1", and a request
                // without "payload" yields null.
                if (hyperServices != null && hyperServices!!.isInitialised) {
                    Log.d("Acr", "JuspayActivity processStart")
                    hyperServices?.process(this, rxBusData.jsonObject)
                } else {
                    val paymentDataObject = rxBusData.jsonObject.optJSONObject("payload")
                    val orderId = paymentDataObject?.optString("orderId")
                    sendErrorEvent(orderId)
                }
            }
            JuspayManager.EXIT -> {
                try {
                    finish()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Publishes every result, but finishes only for PROCESS; a USER_CANCELLED result from
     * onBackPressed is published without a second finish here.
     */
    private fun handleResponse(data: RxBusData?) {
        RxBusJuspay.getInstance().publishResult(data)
        if (data?.eventId == JuspayManager.PROCESS) {
            finish()
        }
    }

    private fun initiateRxBusJuspayListeners() {
        RxBusJuspay.getInstance().listenRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getRequestObserver())
    }

    private fun sendErrorEvent(orderId: String?) {
        Log.d("Acr", "JuspayActivity something went wrong")
    }

    private fun setupView() {
    }

    fun hideLoader() {
        loaderLayout?.visibility = View.GONE
    }

    override fun onBackPressed() {
        // HyperServices gets the back press first; "!= true" treats both a null instance and false
        // as not consumed.
        if (hyperServices?.onBackPressed() != true) {
            super.onBackPressed()
            handleResponse(RxBusData(JuspayManager.USER_CANCELLED, JSONObject()))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("Acr", "JuspayActivity ONCREATE")
        setContentView(R.layout.activity_juspay_container)
        setupView()
        // Must come before getDataFromIntent, because the intent's request is handled at once and
        // checks hyperServices.
        hyperServices = JuspayManager.hyperServices
        initiateRxBusJuspayListeners()
        getDataFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Acr", "JuspayActivity ON DESTROY")
        hyperServices?.resetActivity(this)
        compositeDisposable.dispose()
    }

    fun showLoader() {
        loaderLayout?.visibility = View.VISIBLE
    }
}
