/*
 * Manages game asset files in the app's internal files directory: checking, creating, deleting and
 * locating per-game folders, and unpacking zipped assets bundled in the APK. Every path resolves
 * against baseAssetsPathDirectory, which reads the application context's filesDir on each access.
 * getCurrentCodeVersion returns a fixed 1 for five game types and otherwise reads a bundled
 * version JSON through parseLocalJsonFile. unZipAssetFile extracts an asset zip into a filesDir
 * subfolder, one entry at a time.
 */
package com.bralanor.coregame.common.pc.downloadAssets

import android.content.Context
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import org.json.JSONObject

/**
 * Singleton class managing download utility tasks related to assets
 *
 */
object DownloadUtility {

    private const val FILE_NAME = "Version.json"
    private val baseAssetsPathDirectory: File
        get() = KrakenApplication.getApplicationContext().filesDir

    private fun parseLocalJsonFile(context: Context, gameTypeEnum: GameTypeEnum): String {
        // A lookup name X opens the asset versions/XVersion.json, and the whole stream is decoded
        // as UTF-8 text.
        return context.assets.open("versions/" + gameTypeEnum.lookupName + FILE_NAME).use { inputStream ->
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer, 0, size)
            String(buffer, Charsets.UTF_8)
        }
    }

    fun checkIfAssetExists(folderName: String, fileName: String): Boolean {
        val versionFile = File(baseAssetsPathDirectory, folderName + "/" + fileName)
        return versionFile.exists()
    }

    fun createAssetDirectoryIfNotExist(folderName: String, deletePrevious: Boolean) {
        val file = File(baseAssetsPathDirectory, folderName)
        // Existing contents are removed only when the folder exists, has entries and
        // deletePrevious is true; mkdirs then ensures the folder exists either way.
        if (file.exists() && file.listFiles().isNotEmpty() && deletePrevious) {
            file.deleteRecursively()
        }
        file.mkdirs()

    }

    fun deleteIfAssetExists(folderName: String, fileName: String): Boolean {
        val file = File(baseAssetsPathDirectory, folderName + "/" + fileName)
        if (file.exists()) {
            // Returns false both when the file is absent and when deletion fails.
            return file.delete()
        }
        return false
    }

    fun getCurrentCodeVersion(context: Context, gameType: GameTypeEnum): Int {
        if (gameType === GameTypeEnum.POKER) {
            return 1
        } else if (gameType === GameTypeEnum.POKER_STANDALONE) {
            return 1
        } else if (gameType === GameTypeEnum.POKER_STANDALONE_SPLASH) {
            return 1
        } else if (gameType === GameTypeEnum.LUDO_STANDALONE_SPLASH) {
            return 1
        } else if (gameType === GameTypeEnum.LUDO) {
            return 1
        }
        // Other game types read their version from the bundled JSON, keyed by getNameInAarFile;
        // any parse or lookup error is logged and yields 0.
        try {
            val jsonObj = JSONObject(parseLocalJsonFile(context, gameType))
            return jsonObj.getInt(gameType.getNameInAarFile())
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            return 0
        }
    }

    fun getFileNameFromPath(pathName: String): String {
        // For "a/b/c.zip", lastIndexOf gives 3, so the result is "c.zip"; with no slash the index
        // is -1 and the whole string is returned.
        return pathName.substring(pathName.lastIndexOf('/') + 1)
    }

    fun getFilePathForSavingAssetBundle(
        requestGameType: Int, deletePreviousVersionFile: Boolean
    ): File {
        val gameName = GameTypeEnum.getGameLookupNameBasedOnGameId(requestGameType)
        val mainDirectory = File(baseAssetsPathDirectory, gameName)
        // Unlike createAssetDirectoryIfNotExist, this does not recreate the folder, so the
        // returned File may not exist.
        if (mainDirectory.exists() && mainDirectory.listFiles().isNotEmpty() && deletePreviousVersionFile) {
            mainDirectory.deleteRecursively()
        }
        return mainDirectory
    }

    fun getRequiredFolder(folderName: String): File? {
        val file = File(baseAssetsPathDirectory, folderName)
        return if (file.exists() && file.isDirectory) file else null
    }
    fun getSODownloadStatus():Boolean{
        // Flavors other than the primary one always report true; the primary flavor reports true
        // only once a non-empty status is stored for "unity_lib".
        return if(FlavorManager.isReveriePrimaryFlavor()) {
            !TextUtils.isEmpty(PreferenceManager.getInstance(KrakenApplication.mAppContext!!).getAssetStatus("unity_lib"))
        }else true
    }

    fun unZipAssetFile(context: Context, assetFileName: String, outputDir: String) {
        var zis : ZipInputStream? =null
        try {
            zis = ZipInputStream(context.assets.open(assetFileName))
            val target = File(context.filesDir, outputDir)
            if (!target.exists()) {
                target.mkdirs()
            }

            var ze = zis.nextEntry
            while (ze != null) {
                // Each entry name is resolved relative to the target folder, keeping the zip's
                // internal structure.
                val fileAbsName = File(target, ze.name)
                if (!ze.isDirectory) {
                    if (!fileAbsName.parentFile.exists()) {
                        fileAbsName.parentFile.mkdirs()
                    }
                    FileOutputStream(fileAbsName).use { fos ->

                    val buffer = ByteArray(1024)
                    // Reads stop at the end of the current entry, where read returns -1.
                    var length = zis.read(buffer)
                    while (length > 0) {
                        fos.write(buffer, 0, length)
                        length = zis.read(buffer)
                    }
                    }
                }  else if (!fileAbsName.exists()) {
                    fileAbsName.mkdirs() // make empty directory
                }
                // The current entry is closed before advancing so the stream moves on to the next
                // entry's data.
                zis.closeEntry()
                ze = zis.nextEntry
            }
            zis.closeEntry()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            zis?.close()
        }
    }
}
