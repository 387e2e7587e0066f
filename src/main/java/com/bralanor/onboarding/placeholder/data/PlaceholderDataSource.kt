/*
 * Turns module responses into two result streams, one for online-player sync and one for AB
 * config. On construction it launches a coroutine that collects
 * OnBoardingCommManager.moduleResponseFlow, and onResponseFromModule feeds the same handler.
 * checkResponseAndEmitData reads the event's metaData and emits either the payload body or an
 * ERROR marker on the matching shared flow. The two send methods return those flows and send their
 * request only once a collector subscribes.
 */
package com.bralanor.onboarding.placeholder.data

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.interfaces.ComBridge
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.onSubscription
import org.json.JSONObject

class PlaceholderDataSource(private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope, coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher): BaseDataSource(), ComBridge {

    /**
     * Holds the collector launched in init; it is null after cancelModuleResponseFlowJob runs, so
     * a later call only logs.
     */
    private var moduleResponseFlowJob: Job? = null

    companion object{
        const val TAG = "PlaceholderDS"
    }
        init {
        // Forward every module response to the event handler
        moduleResponseFlowJob = coroutineScope.launch(coroutineDispatcher){
            OnBoardingCommManager.moduleResponseFlow.collect { response ->
                checkResponseAndEmitData(response)
            }
        }
    }

    /**
     * These flows have no replay and no buffer, so a value reaches only the collectors subscribed
     * at that moment and is otherwise dropped.
     */
    internal val _onlinePlayerDataFlow: MutableSharedFlow<String> = MutableSharedFlow()
    internal val onlinePlayerDataFlow: SharedFlow<String> = _onlinePlayerDataFlow

    internal val _abConfigDataFlow: MutableSharedFlow<String> = MutableSharedFlow()
    internal val abConfigDataFlow: SharedFlow<String> = _abConfigDataFlow

    internal fun cancelModuleResponseFlowJob() {
        Logger.e(tag="SplashDataSource", message= "Current context Job : $moduleResponseFlowJob active?: ${moduleResponseFlowJob?.isActive}")
        // Cancelling stops the init collector, but responses can still arrive through
        // onResponseFromModule.
        moduleResponseFlowJob?.cancel()
        Logger.e(tag=TAG, message= "Current context Job : $moduleResponseFlowJob cancelled?: ${moduleResponseFlowJob?.isCancelled}")
        moduleResponseFlowJob = null
    }

    internal fun checkResponseAndEmitData(response: String) {
        try {
            Logger.d(tag = TAG, message = "checkResponseAndEmitData:: $response")
            // The outer event carries eventInfo as a JSON string, so it is parsed a second time.
            // If the response or eventInfo is not a JSON object, the constructor throws and the
            // catch drops the response without emitting.
            val event = JSONObject(response)
            val ev = JSONObject(event.optString("eventInfo"))
            Logger.d(tag = TAG, message = "ev:: $ev")
            // Example: metaData getABConfigs with a payload that passes checkPgEventResponse emits
            // the extracted body on the AB flow, and a payload that fails emits
            // Result.ABConfig.ERROR. Any other metaData value emits nothing.
            when(ev.optString("metaData")){
                "syncOnlinePlayers" ->{
                    val res = event.optString("payload")
                    if(PGEventResponseUtil.checkPgEventResponse(res)){
                        emitWithOnlinePlayerDataFlow(PGEventResponseUtil.extractBodyFromNetworkResponse(res))
                    }else{
                        Logger.d(tag = TAG, message = "Error In Online Player Fetch : ${event.optString("payload")}")
                        // Collectors receive the plain string ERROR in place of a body, so they
                        // detect failure by comparing against this constant.
                        emitWithOnlinePlayerDataFlow(Result.SyncPlayer.ERROR)
                    }
                }

                "getABConfigs" ->{
                    val res = event.optString("payload")
                    if(PGEventResponseUtil.checkPgEventResponse(res)){
                        emitWithABConfigDataFlow(PGEventResponseUtil.extractBodyFromNetworkResponse(res))
                    }else{
                        Logger.d(tag = TAG, message = "Error In AB Config Fetch : ${event.optString("payload")}")
                        emitWithABConfigDataFlow(Result.ABConfig.ERROR)
                    }
                }
            }

        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    internal fun emitWithABConfigDataFlow(data: String) {
        Logger.d(tag= "PlaceholderDS", message= "emitWithABConfigDataFlow = $data")
        // The emission runs in its own coroutine because emit suspends until every current
        // subscriber has taken the value, so this method returns at once.
        coroutineScope.launch{
            _abConfigDataFlow.emit(data)
        }

    }

    internal fun emitWithOnlinePlayerDataFlow(data: String) {
        coroutineScope.launch{
            _onlinePlayerDataFlow.emit(data)
        }

    }

    /**
     * These names match the metaData branches handled in checkResponseAndEmitData.
     */
    override fun getSupportedEvents(): List<String> = listOf("syncOnlinePlayers", "getABConfigs")

    override fun onResponseFromModule(response: String) {
        Logger.d(tag = TAG, message = "onResponseFromModule:: $response")
        checkResponseAndEmitData(response)
    }

    /**
     * The request goes out once collection of the returned flow has started, so the response is
     * not lost. Every collector sees every later AB config result, not just
     * this call's.
     */
    fun sendFetchABConfigRequest(requestType: String, contentType: String = "application/json", url: String, postData: String?= null, jsonBody: JSONObject?= null, metaData: String?= null) : Flow<String>{
        return abConfigDataFlow.onSubscription {
            sendNetworkRequest(requestType, contentType, url, postData, jsonBody, metaData)
        }
    }

    /**
     * Works like sendFetchABConfigRequest but returns the online-player flow, passing its
     * arguments to sendNetworkRequest unchanged once collection starts.
     */
    fun sendFetchOnlinePlayersDataRequest(requestType: String, contentType: String = "application/json", url: String, postData: String?= null, jsonBody: JSONObject?= null, metaData: String?= null) : Flow<String>{
        return onlinePlayerDataFlow.onSubscription {
            sendNetworkRequest(requestType, contentType, url, postData, jsonBody, metaData)
        }
    }

}
