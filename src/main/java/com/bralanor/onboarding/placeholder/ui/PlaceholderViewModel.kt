/*
 * Drives the placeholder screen's startup: onViewCreate gives the activity to the repository, sets
 * the environment, main-app communication and splash key, checks connectivity and returns the task
 * status flow. getABConfigs and syncOnlinePlayers each cancel their previous job and collect a
 * repository flow in viewModelScope. AB config results become "SUCCESS" or "ERROR" on the task
 * status flow, while online player counts are saved only when all digits. When offline, false goes
 * to the connection status flow instead; neither flow replays, so a value emitted before the
 * screen collects is lost.
 */
package com.bralanor.onboarding.placeholder.ui

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.placeholder.data.PlaceholderRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class PlaceholderViewModel(
    private val placeholderDataRepository: PlaceholderRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : ViewModel() {

    companion object {
        const val TAG = "PlaceholderVM"

    }

    /**
     * Holds the running player sync so a repeat call can cancel it, keeping at most one sync
     * collection alive.
     */
    private var syncOnlinePlayersJob: Job? = null

    private var getABConfigsJob: Job? = null

    // create a MutableSharedFlow for on create task status activities
    internal val _onCreateTaskStatusFlow = MutableSharedFlow<String>()
    // create the public SharedFlow to return from viewModel
    val onCreateTaskStatusFlow: SharedFlow<String> = _onCreateTaskStatusFlow

    // create a MutableSharedFlow for collecting connection status
    internal val _connectionStatusFlow = MutableSharedFlow<Boolean>()
    // create the public SharedFlow to return from viewModel
    val connectionStatusFlow: SharedFlow<Boolean> = _connectionStatusFlow

    /**
     * Only ever emits false, so this flow signals lost connection and never a restored one; being
     * in viewModelScope, the emission is dropped if the ViewModel is cleared first.
     */
    internal fun emitConnectionStatus() {
        Logger.d(TAG, "emitConnectionStatus")
        viewModelScope.launch(coroutineDispatcher){
            // emitting false value to connection status flow
            _connectionStatusFlow.emit(false)
        }
    }

    internal fun getABConfigs() {
        if(isConnected()){
            getABConfigsJob?.let {
                it.cancel()
            }
            getABConfigsJob = viewModelScope.launch(coroutineDispatcher){
                Logger.d(TAG, "getABConfigs")
                placeholderDataRepository.getABConfigs().collect {
                    processABConfigData(it)
                }
            }
        }
        else {
            emitConnectionStatus()
        }
    }

    internal fun isConnected(): Boolean {
        Logger.d(TAG, "isConnected")
        return placeholderDataRepository.getConnectionStatus()
    }

    /**
     * The repository gets its activity and environment before anything else uses it; AB configs
     * are not fetched here, so getABConfigs must be called separately.
     */
    fun onViewCreate(activity: Activity): SharedFlow<String> {

        placeholderDataRepository.setCurrentActivity(activity)
        placeholderDataRepository.setEnvironment() // Setting api environment
        OnBoardingCommManager.initMainAppCommunicator() // initiate main app communicator
        setSplashLaunchKey()
        if (isConnected()) {
            Logger.d(TAG, "connected=true")
        } else {
            emitConnectionStatus()
        }
        return onCreateTaskStatusFlow
    }

    fun onViewStart(){
        placeholderDataRepository.setUserAgent()
    }

    fun placeholderDSCancelModuleResponseFlowJob() {
        placeholderDataRepository.cancelModuleResponseFlowJob()
    }

    internal suspend fun processABConfigData(configData: String) {
        Logger.d(TAG, "processABConfigData :: Data is $configData")

        // "ERROR" is the failure marker from the repository; in that case nothing is saved.
        if (configData == "ERROR") {
            Logger.d(TAG, "processABConfigData = $configData")

            // emit error for ab configs
            _onCreateTaskStatusFlow.emit("ERROR")
            return
        }

        // emit success for ab configs
        _onCreateTaskStatusFlow.emit("SUCCESS")

        placeholderDataRepository.saveABConfigData(configData)

    }

    internal fun processOnlinePlayerData(data: String): Boolean {
        // Returns false only for "ERROR"; any other string returns true even when
        // saveOnlinePlayersData rejects it, e.g. "12a" or "" return true but save nothing.
        if (data == "ERROR") {
            Logger.d(TAG, "processOnlinePlayerData = $data")
            return false

            // Nothing to do for error case.. logging if required for debugging
        } else {
            saveOnlinePlayersData(data)
        }
        return true
    }

    internal fun saveOnlinePlayersData(count: String) {
        Logger.d(TAG, "saveOnlinePlayersData")
        // The empty check is needed because TextUtils.isDigitsOnly returns true for an empty
        // string; e.g. "42" is saved, while "-3" or "4.2" are skipped.
        if (count.isNotEmpty() && TextUtils.isDigitsOnly(count)) {
            placeholderDataRepository.saveOnlinePlayersCount(count)
        }
    }
    internal fun setSplashLaunchKey() {
        placeholderDataRepository.setSplashLaunchKey()
    }

    internal fun syncOnlinePlayers() {
        syncOnlinePlayersJob?.let {
            it.cancel()
        }

        // The Boolean from processOnlinePlayerData is ignored here.
        syncOnlinePlayersJob = viewModelScope.launch(coroutineDispatcher) {
            Logger.d(TAG, "syncOnlinePlayers")
            placeholderDataRepository.fetchOnlinePlayers().collect {
                Logger.d(TAG, it)
                processOnlinePlayerData(it)
            }
        }
    }


}
