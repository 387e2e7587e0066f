/*
 * Gives the placeholder screen one entry point over PlaceholderDataSource and
 * OnboardingConfigHelper, mostly passing calls straight through. The two fetch methods take the
 * URL and body from the helper and tag the request with a metaData string equal to a name the data
 * source routes responses on.
 */
package com.bralanor.onboarding.placeholder.data

import android.app.Activity
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.OnboardingConfigHelper
import kotlinx.coroutines.flow.Flow

class PlaceholderRepository(private val placeholderDataSource: PlaceholderDataSource, private val onboardingConfigHelper: OnboardingConfigHelper= OnboardingConfigHelper) {

    companion object{
        const val TAG = "PlaceholderRepo"
    }

    fun cancelModuleResponseFlowJob() {
        placeholderDataSource.cancelModuleResponseFlowJob()
    }

    fun fetchOnlinePlayers() : Flow<String>{
        return placeholderDataSource.sendFetchOnlinePlayersDataRequest("GET", "application/json", onboardingConfigHelper.getSyncPlayerUrl(),
            metaData= "syncOnlinePlayers")
    }

    fun getABConfigs() : Flow<String>{
        Logger.d(tag= TAG, message= "getABConfigs")
        // The helper's request body goes in the postData position, whereas the online-player fetch
        // is a GET with no body.
        return placeholderDataSource.sendFetchABConfigRequest("POST", "application/json", onboardingConfigHelper.getABExperimentConfigUrl(),
            onboardingConfigHelper.getABConfigRequestBody(), metaData= "getABConfigs")
    }

    fun getConnectionStatus() : Boolean {
        return onboardingConfigHelper.getConnectionStatus()
    }

    fun saveABConfigData(data: String) {
        onboardingConfigHelper.saveABConfigData(data)
    }

    fun saveOnlinePlayersCount(count: String) {
        // The count is stored as the given string, under the store name and key that the helper
        // supplies.
        placeholderDataSource.setStringDataInSP(onboardingConfigHelper.getOnlinePlayersSPName(),
            onboardingConfigHelper.getOnlinePlayersSPKey(), count)
    }

    fun setCurrentActivity(activity: Activity) {
        onboardingConfigHelper.setCurrentActivity(activity)
    }

    fun setEnvironment() {
        onboardingConfigHelper.setEnvironment()
    }

    fun setSplashLaunchKey() {
        placeholderDataSource.setRuntimeData(onboardingConfigHelper.getSplashLaunchRuntimeDataKey(), true)
    }

    fun setUserAgent() {
        onboardingConfigHelper.setUserAgent()
    }

}
