package com.bralanor.coregame.common.deeplink.util

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bralanor.coregame.KrakenApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * Blocks on the Glide load, writes cache/images/bring-a-friend.png and returns a Uri for that
 * file, or null when the load fails.
 */
internal suspend fun getShareImageUri(resourceUrl: String): Uri? {
    val appContext = KrakenApplication.applicationContext
    val futureTarget = Glide.with(appContext)
        .asBitmap().load(resourceUrl).submit()

    var bitmap: Bitmap? = null
    // A failed or interrupted load clears the target and gives null, so no file is written for it.
    bitmap = try {
        futureTarget.get()
    } catch (e: ExecutionException) {
        e.printStackTrace()
        Glide.with(appContext).clear(futureTarget)
        return null
    } catch (e: InterruptedException) {
        e.printStackTrace()
        Glide.with(appContext).clear(futureTarget)
        return null
    }

    try {
        val cachePath = File(appContext.cacheDir, "images")
        cachePath.mkdirs()
        // Opening the stream creates or truncates the file, so the returned Uri still points to a
        // file even when bitmap is null.
        val stream: FileOutputStream = FileOutputStream("$cachePath/bring-a-friend.png")
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // Cleared only after compress, which still reads the bitmap.
    Glide.with(appContext).clear(futureTarget)
    val cachePath = File(appContext.cacheDir, "images")
    val newFile = File(cachePath, "bring-a-friend.png")

    // From N on the Uri comes from FileProvider.getUriForFile with the provider authority; older versions get
    // a plain file Uri.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(appContext, "com.bralanor.rummycircle.rummy.provider", newFile)
    } else {
        Uri.fromFile(newFile)
    }
}
