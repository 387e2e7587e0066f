/*
 * Reads the asset manifest from the bundled AddressableContentInfo.json, picks which asset bundles
 * still need downloading, builds their download URLs and deletes stale bundle files. loadJson must
 * run first: every other method reads addressableContentInfo and returns null or does nothing
 * while it is unset. getAssetsForDownload fills the assetFolders set that getDownloadUrlMap turns
 * into URLs, so those two must also run in order. PreferenceManager's dynamic asset map supplies
 * the md5 values for the skip check and loses an entry whenever cleanup deletes a file.
 */
package com.bralanor.coregame.common.dynamicasset

import android.app.Activity
import android.content.Context
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.config.AddressableContentInfo
import com.bralanor.coregame.common.dynamicasset.config.AddressableInfo
import com.bralanor.coregame.common.pc.downloadAssets.DownloadUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DynamicAssetManager(val applicationContext: Context) {
    private final val TAG: String = "DynamicAssetManager";
    /**
     * Null until loadJson succeeds; a later failed load keeps the previous value.
     */
    var addressableContentInfo: AddressableContentInfo? = null
    /**
     * This class only adds to the set, so folders recorded by earlier getAssetsForDownload calls
     * stay in the URL map.
     */
    val assetFolders: HashSet<String> = HashSet()

    fun loadJson(): AddressableContentInfo? {
        val info = parseJSON()
        if (info != null) {
            addressableContentInfo = info
            return info
        }
        Logger.e(TAG, "ERROR parsing json from JSON")
        return null
    }

    fun getSOmd5(): String? {
        return addressableContentInfo?.soFileMd5
    }

    fun getBuildNo(): Int? {
        return addressableContentInfo?.buildNo
    }

    fun getBaseUrl(): String? {
        return addressableContentInfo?.baseURL
    }

    /**
     * Example: baseURL "B", buildNo 12 and folder "maps" give "B/12/maps/Android/". A null base
     * URL or build number is inserted as the text "null".
     */
    fun getDownloadUrlMap(): HashMap<String, String> {
        val downloadUrlMap: HashMap<String, String> = HashMap()
        assetFolders.forEach { assetFolder ->
            downloadUrlMap[assetFolder] = "${getBaseUrl()}/${getBuildNo()}/$assetFolder/Android/"
        }
        return downloadUrlMap
    }

    fun getRequiredAssetCount(): Int? {
        return addressableContentInfo?.addressableInfo?.size
    }

    fun cleanupDeprecatedAssets() {
        // These locals shadow the assetFolders field, so cleanup uses only the current manifest's
        // folders and leaves the field untouched.
        val assetFolders: HashSet<String> = HashSet()
        val assetNames: HashSet<String> = HashSet()
        addressableContentInfo?.addressableInfo?.forEach filter@{ addressableInfo ->
            // an entry without path or name aborts the whole cleanup
            if (addressableInfo.path.isNullOrEmpty() || addressableInfo.name.isNullOrEmpty()) {
                return
            }
            val assetFolder = addressableInfo.path ?: ""
            val assetName = addressableInfo.name ?: ""
            assetFolders.add(assetFolder)
            assetNames.add(assetName)
        }
        Logger.e(TAG, "cleanupDeprecatedAssets: asset names - " + Gson().toJson(assetNames, HashSet::class.java))
        iterateFolderAndDeleteDeprecatedFiles(assetFolders, assetNames)
    }

    /**
     * Name matching ignores folders, so a bundle listed under any folder is kept in every folder.
     * Only regular files with the "bundle" extension can be deleted; subfolders and other files
     * stay. A folder that is missing or cannot be listed yields null and is skipped. The
     * preference map entry is removed before the file is deleted, and the delete result is not
     * checked.
     */
    private fun iterateFolderAndDeleteDeprecatedFiles(assetFolderNames: HashSet<String>, assetNames: HashSet<String>) {
        assetFolderNames.forEach { assetFolder ->
            val requiredFolder: File? = DownloadUtility.getRequiredFolder(assetFolder)
            val files: List<File>? = requiredFolder?.listFiles()?.asList()
            files?.forEach { file ->
                if (file.isFile) {
                    val extension = file.extension
                    if (extension == "bundle" && !assetNames.contains(file.name)) {
                        PreferenceManager.getInstance().removeDynamicAssetFromMap(file.name)
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the asset could not be read; otherwise returns whatever Gson maps from the
     * text.
     */
    private fun parseJSON(): AddressableContentInfo? {
        val jsonObject: String? = readJSONFromAsset()
        jsonObject?.let {
            val addressableContentInfo: AddressableContentInfo? = Gson().fromJson(
                jsonObject, object : TypeToken<AddressableContentInfo?>() {}.type
            )
            return addressableContentInfo
        }
        Logger.e(TAG, "Read from AddressableContentInfo.json failed")
        return null
    }

    private fun readJSONFromAsset(): String? {
        return try {
            // use closes the reader even when reading throws; any exception, such as a missing
            // asset, is printed and becomes null.
            applicationContext.assets.open("AddressableContentInfo.json").bufferedReader().use {
                it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Entries without a path or name are logged with their index and skipped. Each valid entry's
     * folder is recorded in assetFolders whether or not it is queued. An entry is queued when its
     * file is absent or its md5 is not among the status map's values.
     */
    fun getAssetsForDownload(): ArrayList<AddressableInfo> {
        val assetsForDownload: ArrayList<AddressableInfo> = ArrayList()
        val dymaicAssetStatusMap = PreferenceManager.getInstance().dymaicAssetStatusMap
        addressableContentInfo?.addressableInfo?.forEachIndexed { index, addressableInfo ->
            val assetFolder = addressableInfo.path
            val assetName = addressableInfo.name
            if (assetFolder.isNullOrEmpty() || assetName.isNullOrEmpty()) {
                Logger.e(TAG, "getAssetsForDownload: asset path or name empty at position $index")
                return@forEachIndexed
            }
            val isAssetExists = DownloadUtility.checkIfAssetExists(assetFolder, assetName)
            assetFolders.add(assetFolder)
            if (!isAssetExists || !isMd5matched(addressableInfo,dymaicAssetStatusMap)) {
                assetsForDownload.add(addressableInfo)
                Logger.d(TAG, "getAssetsForDownload: asset doesn't exists - $assetName")
            } else {
                Logger.d(TAG, "getAssetsForDownload: asset exists - $assetName")
            }
        }
        return assetsForDownload
    }

    /**
     * Checks the md5 against every value in the map, not the entry for this asset's name: with
     * {"a.bundle":"m1"}, an asset b whose md5 is "m1" counts as matched.
     */
    private fun isMd5matched(addressableInfo: AddressableInfo, dymaicAssetStatusMap: HashMap<String, String>): Boolean {
        return dymaicAssetStatusMap.containsValue(addressableInfo.md5)
    }

    /**
     * Returns the combined asset-and-SO flag from DynamicAssetUtility. When the flag is false and
     * a window exists, it shows an indefinite snackbar whose OK action finishes the activity. A
     * null activity still gets the flag back, with no UI.
     */
    private fun checkAssetAndShowSnackBar(activity: Activity?): Boolean {
        val isAssetAndSODownloaded = DynamicAssetUtility.isDynamicAssetAndSODownloaded()
        if (!isAssetAndSODownloaded) {
            activity?.window?.let { window ->
                window.decorView?.let { decorView ->
                    decorView.rootView?.let { view ->
                        Snackbar.make(view, "Asset download pending, aborting", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK") { _ ->
                                activity.finish();
                            }.show()
                    }
                }
            }
        }
        return isAssetAndSODownloaded
    }
}
