/*
 * Keeps a persisted map from asset file name to local cache path, stored as JSON text in
 * PreferenceManager's rcCacheFolderPaths. mapRcFolderWithLegoApp reads that map, merges new
 * entries and writes the whole map back. getCustomWebviewResponseUrl reads the same map and wraps
 * it in a CustomWebviewResponse. On errors, both methods log the exception; the writer then leaves
 * the stored value as it was, and the reader returns an unsuccessful empty response.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.mapper

import android.util.Log

import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.pojo.LegoAssets
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RcAssetUrlMapper {

    private const val TAG = "RcAssetUrlMapper"

    /**
     * Returns the text after the last slash, e.g. "a/b/img.png" gives "img.png"; a trailing slash
     * gives an empty key.
     */
    private fun extractEndPointFromUrl(url : String) : String {
        return try{
            val querySplit = url.split(Regex("/"))
            querySplit[querySplit.size - 1]
        } catch (e : Exception){
            ""
        }
    }

    fun mapRcFolderWithLegoApp(cacheDetails : LegoAssets){
        Log.e(TAG, "mapRcFolderWithLegoApp :: FolderPaths :: ${cacheDetails.folderPath}")
        try{
            // Gson yields null for a missing or blank stored string, so the merge starts from an
            // empty map.
            val mAssetMap  = Gson().fromJson<MutableMap<String, String>>(PreferenceManager.getInstance().rcCacheFolderPaths, object : TypeToken<MutableMap<String, String>>() {}.type)?: mutableMapOf()

            for(asset in cacheDetails.assetsList){
                val endPoint = extractEndPointFromUrl(asset)
                // Keys are bare file names, so the same name under two folders keeps only the
                // later path; e.g. folder "cache/x" and asset ".../logo.png" map "logo.png" to
                // "cache/x/logo.png".
                mAssetMap[endPoint] = cacheDetails.folderPath + "/" + endPoint
            }

            // Writes the full merged map, so entries from earlier calls are kept.
            PreferenceManager.getInstance().setRcCacheFolderPaths(Gson().toJson(mAssetMap))
            Log.e(TAG, "mapRcFolderWithLegoApp :: Map Details are :: ${Gson().toJson(mAssetMap)}")

        } catch (e : Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }



    }

    fun getCustomWebviewResponseUrl(url : String) : CustomWebviewResponse {
        try{
            val mAssetMap  = Gson().fromJson<MutableMap<String, String>>(PreferenceManager.getInstance().rcCacheFolderPaths, object : TypeToken<MutableMap<String, String>>() {}.type)?: mutableMapOf()

            Log.e(TAG, "mapRcFolderWithLegoApp :: Map Details are :: ${Gson().toJson(mAssetMap)}")

            // An empty stored map is reported as false; otherwise the whole map is returned with
            // true, and the middle string is always "".
            return if(mAssetMap.isEmpty()) {
                CustomWebviewResponse(false, "", mutableMapOf())
            } else {
                CustomWebviewResponse(true, "", mAssetMap)
            }

        } catch (e : Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            return CustomWebviewResponse(false, "", mutableMapOf())
        }
    }

}
