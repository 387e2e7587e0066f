/*
 * Builds an Android view intent that hands an APK file to the system package installer and starts
 * it. The overload that takes a path builds a fresh intent through getInstallIntent, which uses
 * uriFromFile to pick the URI form by API level. The other overload starts the intent held in
 * installIntent and clears it. If no activity handles the intent, the error is logged and not
 * rethrown.
 */
package com.bralanor.coregame.common.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger

import java.io.File

object ApkInstaller {

    var INSTALL_APP_PERSMISSION_CODE:Int = 1001111;

    /**
     * Pending intent for the no-argument launchInstallerIntent; null means there is nothing to
     * start.
     */
    var installIntent:Intent?=null

    private fun uriFromFile(context: Context, file: File): Uri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context, "com.bralanor.rummycircle.rummy.provider", file)
    } else Uri.fromFile(file)

    fun launchInstallerIntent(app: Context, apkPath:String?) {
        try {
            app.startActivity(getInstallIntent( apkPath))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Logger.i("RUMMYDOWNLOAD", "installApplication: " + e.message)
            Logger.e("TAG", "Error in opening the file!")
        }
    }

    private fun getInstallIntent(apkPath:String?): Intent = Intent(Intent.ACTION_VIEW).also {
        // The URI is built from the current activity's application, not from a passed context, so
        // currentActivity must be non-null here.
        it.setDataAndType(uriFromFile(KrakenApplication.currentActivity!!.application, File(apkPath.toString())), "application/vnd.android.package-archive")
        // Needed because the caller may pass a non-activity Context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the installer read the content URI.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }


    fun launchInstallerIntent(app: Context){
        if(installIntent != null){
            try {
                Logger.d("UpgradeApp", "ApkInstaller - launchInstallerIntent")

                app.startActivity(installIntent!!)
                // Cleared only after a successful start, so a failed launch keeps the intent.
                installIntent = null
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Logger.i("RUMMYDOWNLOAD", "installApplication: " + e.message)
                Logger.e("TAG", "Error in opening the file!")
            }
        }
    }
}
