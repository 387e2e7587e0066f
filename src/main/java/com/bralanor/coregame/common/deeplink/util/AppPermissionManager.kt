/*
 * Helpers for sharing an image: a storage-permission check, a blocking Glide download, text drawn
 * onto the bitmap, and a size cap for WhatsApp. The drawing helpers paint onto the bitmap they are
 * given and return that same object, so the bitmap must be mutable.
 */
package com.bralanor.coregame.common.deeplink.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.utility.log.Logger
import com.bumptech.glide.Glide

/**
 * Storage permission and image helpers of the share flow in NativeUtil.launchShareIntent.
 */
object AppPermissionManager {
    private const val TAG = "AppPermissionManager"

    const val downloadingImageToast = "Downloading image, please try again"

    /**
     * From Android 10 shared images need no storage permission.
     */
    fun checkStoragePermission(activity: Activity?): Boolean? {
        // Null, not false, signals a missing activity.
        if (activity == null) return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Blocks on the Glide load; call it off the main thread. A failed load gives null.
     */
    fun loadImage(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            // Any load error, including an interrupted wait, is caught below and turned into null.
            Glide.with(KrakenApplication.applicationContext).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            Logger.e(TAG, "loadImage :: ${e.message}")
            null
        }
    }

    fun drawTextToBitmap(operation: WebviewOperation?, bitmap: Bitmap, title: String): Bitmap {
        // The title baseline sits at 12% of the height: y = 120 on a 1000 px tall bitmap.
        return drawText(bitmap, title, bitmap.height * 0.12f)
    }

    fun drawTextToBitmap(encryptedUserName: String, bitmap: Bitmap): Bitmap {
        // The name baseline sits at 92% of the height, near the bottom: y = 920 on a 1000 px
        // bitmap.
        return drawText(bitmap, encryptedUserName, bitmap.height * 0.92f)
    }

    fun getDecryptedUserName(): String {
        // A missing name comes back as an empty string, not null.
        return PreferenceManager.getInstance().getUserName() ?: ""
    }

    /**
     * WhatsApp shares are capped at 1024 px on the longer side; others are kept as they are.
     */
    fun getScaledBitmapForShareComponent(operation: WebviewOperation?, bitmap: Bitmap): Bitmap? {
        val maxSide = maxOf(bitmap.width, bitmap.height)
        if (operation != WebviewOperation.LAUNCH_WHATSAPP_SHARE || maxSide <= 1024) return bitmap
        // For 2048 x 1536 the scale is 0.5, giving 1024 x 768; the aspect ratio is kept, with
        // sizes truncated to whole pixels.
        val scale = 1024f / maxSide
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    private fun drawText(bitmap: Bitmap, text: String, y: Float): Bitmap {
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // The text height is 6% of the bitmap height, so it scales with the image, and the
            // text is centred on width / 2.
            textSize = bitmap.height * 0.06f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(text, bitmap.width / 2f, y, paint)
        return bitmap
    }
}
