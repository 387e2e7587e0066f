/*
 * Fills a caller-supplied mutable map with request headers describing the SDK, app, OS build and
 * session, then asks the device id provider for an id. Fixed values are written right away; the
 * device id headers are added inside the provider's listener. HeadersCallback is invoked from that
 * listener with the same map, so callers should read the headers there rather than right after
 * populateHeaders returns.
 */
package app.network

import android.os.Build
import com.valdano.intent.sdk.contracts.DeviceIdListener
import core.ObjectFactory
import java.util.Locale
import utils.DeviceInfoProvider
import utils.StringUtils

object DeviceHeaders {

    fun interface HeadersCallback{

        fun onHeadersReady(headers:Map<String,String>)
    }

    @JvmStatic
    fun populateHeaders(objectFactory: ObjectFactory, headers: MutableMap<String, String>, listener: HeadersCallback){
        val infoProvider=objectFactory[DeviceInfoProvider::class.java]

        //getting all headers with values here
        //standard headers
        headers["Content-Type"]="application/json"
        headers["X-CHANNEL-ID"]="phonepe_android_sdk"
        headers["X-SOURCE-VERSION"]="3.0.0"
        // Starts as "unknown" so the header still has a value if the package lookup throws.
        var appVersion: String? = "unknown"
        try {
            appVersion=infoProvider.context.packageManager.getPackageInfo(infoProvider.context.packageName,0).versionName
        }catch (e: Exception){}
        headers["X-APP-VERSION"]=appVersion!!
        headers["X-OS-VERSION"]= Build.VERSION.SDK_INT.toString()
        headers["X-DEVICE-MODEL"]= Build.MODEL
        headers["X-DEVICE-MANUFACTURER"]=Build.MANUFACTURER

        var merchantAppId: String? = null
        try {
            merchantAppId=infoProvider.context.packageManager.getPackageInfo(infoProvider.context.packageName,0).packageName
        }catch (e: Exception){}
        headers["X-MERCHANT-APP-ID"]=merchantAppId!!
        headers["X-SOURCE"]="sdk"

        headers["X-SOURCE-PLATFORM"]="android"
        headers["X-SOURCE-PLATFORM-VERSION"]=Build.VERSION.SDK_INT.toString()

        val sessionId=ObjectFactory.sessionId
        headers["X-SDK-SESSION-ID"]= sessionId!!

        //X-APP-ID header comes from the manifest meta-data, added only when present
        val appIdManifestTag= if (ObjectFactory.getMetaData("com.valdano.android.sdk.AppId") != null) ObjectFactory.getMetaData(
            "com.valdano.android.sdk.AppId") as String else ""
        // The header is set only for a non-empty string; absent meta-data turns into an empty
        // string and is skipped.
        if (!StringUtils.isNullOrEmpty(appIdManifestTag)) headers["X-APP-ID"]=appIdManifestTag


       val callback = object : DeviceIdListener {
           override fun onDeviceIdAvailable(deviceId: String?) {
               // A null or empty id leaves both device id headers unset, but onHeadersReady below
               // is still called.
               if(deviceId!=null && deviceId.isNotEmpty()){
                           headers["X-DEVICE-ID"]=deviceId

                       //UPI device id is derived from the device id
                       var upiId=deviceId

                       //Check if Length exceeds 35, if yes - remove hyphens and uppercase
                       if (upiId.length > 35) {
                           // Example: a 36-character id with four hyphens is over 35, so the
                           // hyphens are dropped and the rest is uppercased, leaving 32
                           // characters; an id of 35 or fewer keeps its hyphens and case.
                           upiId = upiId.replace("-", "").uppercase(Locale.getDefault())
                       }

                       //Cut whatever goes above 35 char limit
                       upiId = upiId.substring(0, minOf(35, upiId.length))
                       // The substring above cuts anything still over 35, so a 40-character id
                       // without hyphens is uppercased and sent as its first 35 characters.
                       headers["X-DEVICE-UPI-ID"] = upiId
                   }
               listener.onHeadersReady(headers)
                }
        }

        // The false flag goes to the provider unchanged, and the headers are completed only when
        // the provider calls back.
        infoProvider.deviceIdProvider.getDeviceId(false,callback)


    }

}
