/*
 * Gives the splash upgrade flow one place to read configuration and to start permission, download
 * and install steps. Each property is a getter, so values are read again from
 * OnboardingConfigHelper or the data source on every access. Permission and download requests fill
 * in fixed event and callback names and return the data source's shared flow for the answer.
 */
package com.bralanor.onboarding.splash.data.update

import android.content.Context
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.onboarding.common.OnboardingConfigHelper
import kotlinx.coroutines.flow.SharedFlow

class UpgradeRepository(
    private val upgradeDataSource: UpgradeDataSource,
    private val onboardingConfigHelper: OnboardingConfigHelper = OnboardingConfigHelper
){

    val userId: Long? get() = onboardingConfigHelper.getLastLoggedInUserId()

    val loggedInUserName: String get() = onboardingConfigHelper.getUserName()

    val appVersion: String get() = onboardingConfigHelper.getAppVersion()

    val appFlavor: String get() = onboardingConfigHelper.getBuildFlavor()

    val deviceId: String get() = onboardingConfigHelper.getDeviceId()

    val channelId: String get() = onboardingConfigHelper.getChannelId()

    val upgradeReminderData: UpgradeReminderData? get() = onboardingConfigHelper.getUpgradeReminderData()

    val appContext: Context get() = onboardingConfigHelper.getAppContext()

    val isOEMStore get() = onboardingConfigHelper.isOEMStore()

    val browserUrlForUpdate: String get() = onboardingConfigHelper.getBrowserUrlForUpdate()

    /**
     * Read from runtime data under "XML_apkurl", falling back to an empty string when unset.
     */
    val downloadUrl: String get() = onboardingConfigHelper.getStringRTData("XML_apkurl", "")

    /**
     * Read through the data source's preference helper, with an empty string when nothing is
     * cached.
     */
    val cachedUpgradeConfigResponse get() = upgradeDataSource.getStringDataFromSP("sprefLoggedInOnce", "upgrade_config_response_key", "")

    fun sendAnalytics(eventData: String) {
        onboardingConfigHelper.sendAnalytics(eventData)
    }
    /**
     * The metaData string passed here matches the one checkResponseAndEmitData looks for, so the
     * two must be changed together.
     */
    fun sendCheckPermissionRequest(payload: String): SharedFlow<String> = upgradeDataSource.sendCheckPermissionRequest(
        "checkPermission",
        "permission",
        null,
        "onboarding_module_response",
        "onboarding_native_callback",
        "METADATA_UPGRADE_PERMISSION_RESPONSE",
        payload
    )
    /**
     * Likewise, "METADATA_UPDATE_DOWNLOAD" must match the download branch in
     * checkResponseAndEmitData.
     */
    fun sendDownloadRequest(payload: String): SharedFlow<String> = upgradeDataSource.sendDownloadRequest(
        "download",
        "downloader",
        null,
        "onboarding_module_response",
        "onboarding_native_callback",
        "METADATA_UPDATE_DOWNLOAD",
        payload
    )
    fun sendInstallRequest(apkPath: String) {
        onboardingConfigHelper.installApk(apkPath)
    }
    fun shouldUpgradeBeforeLogin() = onboardingConfigHelper.shouldUpgradeBeforeLogin()

    fun setUpgradeReminderData(upgradeData: String) {
        onboardingConfigHelper.setUpgradeReminderData(upgradeData)
    }

    fun setUpgradeDialogState(upgradeDialogState: Int) {
        // Stored through the data source's runtime-data setter under the "upgradeDialogState" key,
        // not through the config helper.
        upgradeDataSource.setRuntimeData("upgradeDialogState", upgradeDialogState)
    }
}
