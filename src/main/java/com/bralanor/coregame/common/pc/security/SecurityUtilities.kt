package com.bralanor.coregame.common.pc.security

import android.app.Activity
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import com.bralanor.coregame.KrakenApplication
import java.io.File

/**
 * Device checks behind the PC games' security validation. The checks that run, and the message
 * names they give, come from the game's BotConfigData in the map the remote config stores under
 * BOT_CONFIG_HASHMAP, keyed by the game's lookup name.
 */
object SecurityUtilities {

    private val suPaths = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    fun chkBatteryPercentage(activity: Activity): Int {
        val batteryManager = activity.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
    }

    fun isdevOptionsEnabled(activity: Activity): Boolean {
        return Settings.Global.getInt(
            activity.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) != 0
    }

    fun isRooted(activity: Activity): Boolean {
        val buildTags = Build.TAGS
        if (buildTags != null && buildTags.contains("test-keys")) return true
        return suPaths.any { File(it).exists() }
    }

    fun isAccessibilitySettingsOn(activity: Activity): Boolean {
        return Settings.Secure.getInt(
            activity.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0
        ) == 1
    }

    /**
     * First value true: the device passes. Otherwise the second value names the failed check.
     * Null when there is no bot config for the game or no activity to check.
     */
    fun computeDataBasedOnConfig(gameLookupName: String): Pair<Boolean, String>? {
        val config = (KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"] as? Map<*, *>)?.get(gameLookupName) as? BotConfigData ?: return null
        return computeData(config.isDeviceRootedCheckEnabled, config.isDeveloperOptionCheckEnabled,
            config.isAccessibilityServiceCheckEnabled)
    }

    fun computeDataBasedOnConfigPracticeGame(gameLookupName: String): Pair<Boolean, String>? {
        val config = (KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"] as? Map<*, *>)?.get(gameLookupName) as? BotConfigData ?: return null
        return computeData(config.isDeviceRootedCheckEnabled, config.isDeveloperOptionCheckEnabledForPracticeGames,
            config.isAccessibilityServiceCheckEnabledForPracticeGames)
    }

    private fun computeData(rootCheck: Boolean, devOptionsCheck: Boolean, accessibilityCheck: Boolean): Pair<Boolean, String>? {
        val activity = KrakenApplication.currentActivity ?: return null
        return when {
            rootCheck && isRooted(activity) -> Pair(false, GameSecurityPriorityEnum.ROOT_ENABLED.name)
            devOptionsCheck && isdevOptionsEnabled(activity) ->
                Pair(false, GameSecurityPriorityEnum.OPEN_DEVELOPER_OPTIONS_SETTINGS.name)
            accessibilityCheck && isAccessibilitySettingsOn(activity) ->
                Pair(false, GameSecurityPriorityEnum.OPEN_ACCESSIBILITY_SETTINGS.name)
            else -> Pair(true, GameSecurityPriorityEnum.NONE.name)
        }
    }
}
