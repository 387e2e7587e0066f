package com.bralanor.dynamicrc.unitymodule.util.logger

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import java.io.ByteArrayOutputStream

/**
 * Reads image bytes and returns them as JPEG bytes at NativeUtil.getRapScreenshotQuality(), or returns
 * the input bytes unchanged when any Exception is thrown.
 */
object ImageUtility {
    /**
     * Picks the smaller rounded ratio, then grows it until the pixels left are at most twice
     * reqWidth*reqHeight. Example: 4000x3000 against 1080x1920 gives ratios 4 and 2, so 2;
     * 12,000,000/4 = 3,000,000 is under 4,147,200, so 2 stays.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize: Int
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        } else {
            inSampleSize = 1
        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory, so we should be more
        // aggressive with sample down the image (=larger inSampleSize).
        val totalPixels = (width * height).toFloat()

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        // Each step adds one, so the result need not be a power of two.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }
    fun getCompressedBitmap(bitmapData: ByteArray): ByteArray? {
        try {
            val maxHeight = 1920
            val maxWidth = 1080
            val options: BitmapFactory.Options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            var scaledBitmap: Bitmap? = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)
            // Bytes that do not decode leave the bounds at -1, and a later call throws into the
            // outer catch, which returns the input.
            var actualHeight: Int = options.outHeight
            var actualWidth: Int = options.outWidth
            val imgRatio = actualWidth / actualHeight.toFloat()
            val maxRatio = maxWidth / maxHeight.toFloat()
            // Fits the image inside 1080x1920 while keeping its aspect ratio. Example: 3000 wide
            // by 4000 high has ratio 0.75, above 0.5625, so the height becomes 1080/3000*4000 =
            // 1440 and the width becomes 1080.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    actualWidth = (maxHeight / actualHeight.toFloat() * actualWidth).toInt()
                    actualHeight = maxHeight
                } else if (imgRatio > maxRatio) {
                    actualHeight = (maxWidth / actualWidth.toFloat() * actualHeight).toInt()
                    actualWidth = maxWidth
                } else {
                    actualHeight = maxHeight
                    actualWidth = maxWidth
                }
            }
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
            options.inJustDecodeBounds = false
            options.inDither = false
            options.inPurgeable = true
            options.inInputShareable = true
            options.inTempStorage = ByteArray(16 * 1024)
            try {
                scaledBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            var bmp: Bitmap? = null
            // OutOfMemoryError is not an Exception, so the outer catch would not see it; here it
            // leaves bmp null, and bmp!! below then throws into the outer catch.
            try {
                bmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth / 2.0f
            val middleY = actualHeight / 2.0f

            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
            val canvas = Canvas(bmp!!)
            canvas.setMatrix(scaleMatrix)
            canvas.drawBitmap(scaledBitmap!!, middleX - (scaledBitmap.getWidth() / 2), middleY - scaledBitmap.getHeight() / 2, Paint(Paint.FILTER_BITMAP_FLAG))
            val compressedOut = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, NativeUtil.getRapScreenshotQuality(), compressedOut)
            return compressedOut.toByteArray()
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
            return bitmapData
        }
    }
}
