/*
 * Builds a JSON summary of the running app and device, and checks network connectivity.
 * getDeviceInfo reports a fixed app version, the OS release and the build flavor. It repeats the
 * flavor under the MEC, poker or ludo key only when the flavor belongs to that group and leaves
 * the key empty otherwise. It also reports whether RN assets are present, and as a side effect
 * marks the MEC download status updated when they are.
 */
package com.bralanor.coregame.common.utility.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager

import org.json.JSONObject

object DeviceUtility {

    private const val TAG = "DeviceUtility"

    fun getDeviceInfo(): JSONObject {
        var isSplitFlowEnabled = true // false when the MEC assets are present
        val checkRnAssets: Boolean = NativeUtil.checkRNAssets()
        if(checkRnAssets){
            isSplitFlowEnabled = false
        }
        val json = JSONObject()
        json.put("AppVersion", "12000.91")
        json.put("OSVersion", Build.VERSION.RELEASE)
        json.put("appFlavorName", FlavorManager.getBuildFlavor())
        json.put("reverieFlavorName",if(FlavorManager.isAnyMECFlavor()) FlavorManager.getBuildFlavor() else "")
        json.put("pokerFlavourName",if(FlavorManager.isAnyPokerFlavor()) FlavorManager.getBuildFlavor() else "")
        json.put("ludoFlavourName",if(FlavorManager.isAnyLudoFlavor()) FlavorManager.getBuildFlavor() else "")
        //isRCOnly(isSplitFlowEnabled) if it is false mec app is installed, if it is true mec app not installed and its usual rc app flow
        json.put("isRCOnly", isSplitFlowEnabled)
        // In asset-delivery builds, MEC counts as downloaded only when both the RN asset check and
        // the .so file check pass; every other build reports true.
        if (ADMUtility.isAssetDeliveryBuild()) {
            json.put("isMecDownloaded", checkRnAssets && NativeUtil.checkRnSoFiles())
        } else {
            json.put("isMecDownloaded", true)
        }
        if (checkRnAssets) {
            DynamicFeatureManager.setMecDownloadStatusUpdated(true)
        }
        return json
    }

    /**
     * Hardcoded to false, so any caller using this check never takes a debug branch.
     */
    fun isDebug(): Boolean {
        return false
    }


    //Function to check internet connectivity
    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        val cm = KrakenApplication.getApplicationContext().getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which makes this return false.
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }
}
