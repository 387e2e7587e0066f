/*
 * Collects a set of device, app and network signals once on an IO coroutine, keeps them in one
 * shared JSON object, and forwards that object to analytics together with the name of the point in
 * the app that asked for it. initializeFingerprintData checks a runtime flag and claims an
 * in-progress flag with compare-and-set. It then calls each probe in a fixed order and builds a
 * new object, and when that finishes it sets the completion flag and drains requests that were
 * queued in the meantime. sendPgFingerprintDataToAnalytics sends at once after completion;
 * otherwise it queues the request and starts collection. Each send refreshes the location fields
 * from cached preferences, wraps the data in an event, hands it to AnalyticsUtil and records a
 * sent marker in preferences. Most probes catch their own exceptions and return a default, so one
 * failing probe does not abort the whole collection.
 */
package com.bralanor.coregame.common.utility.fingerprint

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.net.URL
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A singleton, so the flags, the queue and the collected object below are shared by every caller
 * in the process.
 */
object PGFingerprintUtility {
    private const val TAG = "PGFingerprintUtility"
    
    /** Widevine DRM UUID. */
    private const val WIDEVINE_UUID = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"

    /**
     * SupervisorJob keeps the scope alive after a launched collection fails, so a later
     * initializeFingerprintData call can still launch a new one; nothing in this object cancels
     * the scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds an empty object until the first collection finishes, and is then replaced as a whole.
     * updateLocationData later mutates the current instance in place.
     */
    private var fingerprintData: JSONObject = JSONObject()
    /**
     * Set from the moment a caller claims collection until the coroutine either finishes or fails;
     * it is what stops two collections from running at once.
     */
    private val isDataCollectionInProgress = AtomicBoolean(false)
    /**
     * Cleared at the start of every run and set only after every field has been put, so senders
     * never see a half-built object reported as ready.
     */
    private val isDataCollectionCompleted = AtomicBoolean(false)
    /**
     * Unbounded FIFO of initiation points that arrived before collection completed; each entry
     * produces one analytics event when the queue is drained.
     */
    private val pendingAnalyticsRequests = LinkedBlockingQueue<String>()

    /**
     * Returns the live shared instance rather than a snapshot, so the result is empty before the
     * first collection and later picks up location fields rewritten by updateLocationData.
     */
    fun getFingerprintData(): JSONObject {
        Logger.d(TAG, "getFingerprintData - start")
        return fingerprintData
    }

    /**
     * Check if this is a new app installation using a first-launch flag in shared preferences
     */
    internal fun checkIfNewInstall(): Boolean {
        // The result is true only on the call that finds the preference missing or true; that call
        // writes false, so every later call, including one in a second collection, returns false.
        // Any exception yields false.
        Logger.d(TAG, "checkIfNewInstall - start")
        var isNewInstall = false
        
        try {
            // These three paths are read only to be logged; the result depends solely on the
            // preference below.
            val sourceDir = KrakenApplication.getApplicationContext().applicationInfo.sourceDir
            val dataDir = KrakenApplication.getApplicationContext().applicationInfo.dataDir
            val filesDir = KrakenApplication.getApplicationContext().filesDir
            Logger.d(TAG, "checkIfNewInstall filesDir = ${sourceDir}")
            Logger.d(TAG, "checkIfNewInstall filesDir = ${dataDir}")
            Logger.d(TAG, "checkIfNewInstall filesDir = ${filesDir.absolutePath}")


            // Use SharedPreferences to persist first-install state across app restarts
            val isFirstLaunch = PreferenceManager.getInstance().unitySharedPref.getBoolean("is_first_launch", true)
            
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a second call in the same process already reads false.
            if (isFirstLaunch) {
                // Mark that we've been launched (and detected this as a new install)
                PreferenceManager.getInstance().unitySharedPrefEditor.putBoolean("is_first_launch", false).apply()
                isNewInstall = true
            }
        } catch (e: Exception) {
            Logger.d(TAG, "checkIfNewInstall - exception: ${e.message}")
            e.printStackTrace()
        }

        Logger.d(TAG, "checkIfNewInstall - response: $isNewInstall")
        return isNewInstall
    }

    /**
     * Location values read from cached preferences
     */
    data class LocationData(
        val accuracyRadius: String = "",
        val latitude: String = "",
        val longitude: String = "",
        val cityName: String = "",
    )

    /**
     * Get location data from cached preferences
     */
    internal fun getLocationDataFromCache(): LocationData {
        /**
         * Each key that is missing or stored as null becomes an empty string. If the preferences
         * cannot be read at all, every field comes back empty through the default LocationData.
         */
        Logger.d(TAG, "getLocationDataFromCache - start")
        return try {
            val sharedPref = PreferenceManager.getInstance().unitySharedPref
            val latitude = sharedPref.getString("latitude", "") ?: ""
            val longitude = sharedPref.getString("longitude", "") ?: ""
            val geoLocationCity = sharedPref.getString("geolocation_city", "") ?: ""
            val locationAccuracy = sharedPref.getString("loc_accuracy", "") ?: ""

            LocationData(
                accuracyRadius = locationAccuracy,
                latitude = latitude,
                longitude = longitude,
                cityName = geoLocationCity
            )
        } catch (e: Exception) {
            Logger.d(TAG, "getLocationDataFromCache - exception: ${e.message}")
            e.printStackTrace()
            LocationData()
        }.also {
            Logger.d(
                TAG,
                "getLocationDataFromCache - response: lat=${it.latitude}, lng=${it.longitude}, city=${it.cityName}, accuracy=${it.accuracyRadius}"
            )
        }
    }

    /**
     * Estimate the factory reset timestamp from the earliest install time of core system packages
     */
    internal fun getFactoryResetTimestamp(context: Context): Long {
        // Takes the smallest positive firstInstallTime over a fixed list of system packages and
        // skips packages that are absent. For example, if one package reports 1,600,000,000,000
        // and another 1,590,000,000,000, the result is 1,590,000,000,000. If none qualify, or
        // anything else throws, it returns the estimated boot time instead, which is a different
        // quantity.
        Logger.d(TAG, "getFactoryResetTimestamp - start")
        return try {
            // Check multiple system components for their installation times
            val systemPackages = arrayOf(
                "com.android.settings",           // Settings app
                "com.android.systemui",          // System UI
                "com.android.phone",             // Phone app
                "com.android.providers.contacts", // Contacts provider
                "com.android.providers.media",   // Media provider
                "com.android.providers.calendar", // Calendar provider
                "com.google.android.gms",        // Google Play Services
                "com.android.vending"            // Google Play Store
            )

            // MAX_VALUE as the starting value guarantees that the first valid install time wins
            // minOf.
            var earliestInstallTime = Long.MAX_VALUE
            var hasValidTimestamp = false

            val packageManager = context.packageManager

            for (packageName in systemPackages) {
                Logger.d(TAG, "getFactoryResetTimestamp packageName = $packageName")
                try {
                    // Flags 0 ask only for basic package info, which is enough to read
                    // firstInstallTime.
                    val packageInfo = packageManager.getPackageInfo(packageName, 0)
                    val firstInstallTime = packageInfo.firstInstallTime

                    // Zero or negative install times are ignored, so they can never become the
                    // minimum.
                    if (firstInstallTime > 0) {
                        Logger.d(TAG, "getFactoryResetTimestamp $packageName firstInstallTime = ${millisToDate(firstInstallTime)}")
                        earliestInstallTime = minOf(earliestInstallTime, packageInfo.firstInstallTime)
                        hasValidTimestamp = true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // Package might not exist on all devices, continue with others
                }
            }

            // If we found valid timestamps, use the earliest one
            if (hasValidTimestamp && earliestInstallTime != Long.MAX_VALUE) {
                earliestInstallTime
            } else {
                // Fallback: last boot time
                getLastBootTime()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback to boot time
            getLastBootTime()
        }.also {
            Logger.d(TAG, "getFactoryResetTimestamp - response: $it")
        }
    }

    /**
     * Get device ID using the MediaDrm Widevine unique ID, falling back to ANDROID_ID.
     */
    internal fun getDeviceId(): String {
        // Reads the DRM device-unique-id bytes for the Widevine scheme and Base64-encodes them. If
        // anything throws, for example when the scheme is unsupported, it falls back to the secure
        // ANDROID_ID setting. Only the first ten characters are logged.
        Logger.d(TAG, "getDeviceId - start")
        return try {
            val widevineUuid = UUID.fromString(WIDEVINE_UUID)
            val mediaDrm = MediaDrm(widevineUuid)
            val widevineId = try {
                // The finally block releases the MediaDrm instance even when reading the property
                // throws, before the outer catch picks the fallback.
                mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            } finally {
                mediaDrm.release()
            }
            // NO_WRAP leaves out line breaks, so the identifier is one unbroken string inside the
            // JSON.
            Base64.encodeToString(widevineId, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            Settings.Secure.getString(KrakenApplication.getApplicationContext().contentResolver, Settings.Secure.ANDROID_ID)
        }.also {
            Logger.d(TAG, "getDeviceId - response: ${it.take(10)}...")
        }
    }

    /**
     * Convert milliseconds to human-readable date format
     */
    fun millisToDate(millis: Long): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Locale.ROOT keeps the digits and separators the same whatever language the device
            // uses.
            val TIME_BEST_EFFORT = DateTimeFormatter
                .ofPattern( "yyyy-MM-dd HH:mm:ss", Locale.ROOT )

            val ts: Instant = Instant.ofEpochMilli(millis)

            TIME_BEST_EFFORT.withZone(ZoneId.systemDefault()).format(ts)
        } else {
            ""
        }
    }

    /**
     * Estimate the last boot time from the elapsed realtime
     */
    private fun getLastBootTime(): Long {
        // Subtracts the time since boot, deep sleep included, from the wall clock to get the boot
        // moment in epoch millis. For example, 1,700,000,000,000 minus 3,600,000 gives
        // 1,699,996,400,000. The estimate shifts if the user changes the wall clock.
        Logger.d(TAG, "getLastBootTime - start")
        return try {
            System.currentTimeMillis() - SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
            System.currentTimeMillis() // Ultimate fallback
        }.also {
            Logger.d(TAG, "getLastBootTime - response: $it")
        }
    }

    /**
     * Get IP blocklist information based on Spamhaus DNS blacklist lookups
     */
    internal fun getIpBlocklistInfo(context: Context): Pair<Boolean, Boolean> {
        // Runs DNS blocklist lookups on the address from getCurrentIp. A name that resolves counts
        // as listed, and a lookup that throws counts as not listed. The zen list sets both flags;
        // the sbl and xbl lists are queried only for a flag that is still false. An empty or
        // non-IPv4 address returns (false, false) without any lookup.
        Logger.d(TAG, "getIpBlocklistInfo - start")
        var emailSpam = false
        var attackSource = false
        return try {
            val currentIp = getCurrentIp()
            // getCurrentIp returns an empty string when no IPv4 address is found, so no lookup is
            // made in that case.
            if (currentIp.isNotEmpty()) {
                try {
                    // Convert IP address to reverse format for DNSBL lookup
                    // For example: 192.168.1.1 becomes 1.1.168.192
                    val ipParts = currentIp.split(".")
                    // Only dotted four-part addresses are reversed; anything else leaves both
                    // flags false.
                    if (ipParts.size == 4) {
                        val reversedIp =
                            "${ipParts[3]}.${ipParts[2]}.${ipParts[1]}.${ipParts[0]}"

                        // Check against multiple Spamhaus blacklists
                        // 1. Spam/Exploits (zen list)
                        try {
                            // A blocking DNS lookup; it throws UnknownHostException when the name
                            // is not listed, and that lands in the catch below. This is one reason
                            // the whole collection runs on the IO dispatcher.
                            val spamhausZen = InetAddress.getByName("$reversedIp.zen.spamhaus.org")
                            emailSpam = spamhausZen != null
                            attackSource = spamhausZen != null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Not on Spamhaus blacklist
                        }

                        // 2. SBL and XBL lists for whichever flag is still unset
                        try {
                            // Skipped when the zen lookup already set emailSpam, which saves one
                            // network round trip.
                            if (!emailSpam) {
                                try {
                                    val spamhausSbl =
                                        InetAddress.getByName("$reversedIp.sbl.spamhaus.org")
                                    emailSpam = spamhausSbl != null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // Not on Spamhaus blacklist
                                }
                            }

                            // Likewise skipped when zen already set attackSource.
                            if (!attackSource) {
                                try {
                                    val spamhausXbl =
                                        InetAddress.getByName("$reversedIp.xbl.spamhaus.org")
                                    attackSource = spamhausXbl != null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // Not on Spamhaus blacklist
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Error in processing IP format
                }
            }

            Pair(emailSpam, attackSource)
        } catch (e: Exception) {
            Pair(false, false)
        }.also {
            Logger.d(TAG, "getIpBlocklistInfo - response: emailSpam=${it.first}, attackSource=${it.second}")
        }
    }

    /**
     * Get current device IP address
     */
    private fun getCurrentIp(): String {
        Logger.d(TAG, "getCurrentIp - start")
        return try {
            val enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            var localIp = ""
            // The isEmpty conditions on both loops stop the scan at the first match, so later
            // interfaces are never examined.
            while (enumNetworkInterfaces.hasMoreElements() && localIp.isEmpty()) {
                val networkInterface: NetworkInterface = enumNetworkInterfaces.nextElement()
                if (!networkInterface.isLoopback && networkInterface.isUp) {
                    val enumInetAddresses = networkInterface.inetAddresses
                    while (enumInetAddresses.hasMoreElements() && localIp.isEmpty()) {
                        val inetAddress = enumInetAddresses.nextElement()
                        if (!(inetAddress.isLoopbackAddress ||
                                    inetAddress.hostAddress.contains(':'))
                        ) { // Skip IPv6
                            localIp = inetAddress.hostAddress
                        }
                    }
                }
            }
            localIp
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }.also {
            Logger.d(TAG, "getCurrentIp - response: $it")
        }
    }

    /**
     * Get operating system information
     */
    internal fun getOperatingSystem(): String {
        // Returns "Android" only when both the release string and the codename are non-empty;
        // otherwise it returns an empty string.
        Logger.d(TAG, "getOperatingSystem - start")
        return try {
            if (Build.VERSION.RELEASE.isNotEmpty() && Build.VERSION.CODENAME.isNotEmpty()) {
                "Android"
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }.also {
            Logger.d(TAG, "getOperatingSystem - response: $it")
        }
    }

    /** Checks if a device is rooted with multiple methods.
     */
    internal fun isDeviceRooted(): Boolean {
        // Works in three tiers and stops at the first hit. A build tagged with test-keys counts as
        // rooted at once. Otherwise the fixed file paths are checked, and then "which su" is run,
        // where any line of output counts as rooted. An exception outside the inner handler gives
        // false.
        Logger.d(TAG, "isDeviceRooted - start")
        return try {
            var foundRootFile = false
            val buildTags = Build.TAGS
            // Null tags are treated the same as tags without test-keys, so the file and command
            // checks still run.
            if (buildTags == null || !buildTags.contains("test-keys")) {
                val paths = arrayOf(
                    "/system/app/Superuser.apk", "/system/xbin/su",
                    "/system/bin/su", "/sbin/su", "/system/su",
                    "/system/bin/.ext/su", "/system/xbin/mu"
                )
                for (path in paths) {
                    val rootFile = File(path)
                    if (rootFile.exists()) {
                        Logger.d(TAG, "foundRootFile ${rootFile.name}")
                        foundRootFile = true
                        break
                    }
                }

                // Attempt to locate a 'su' binary
                if (!foundRootFile) {
                    try {
                        val runtime = Runtime.getRuntime()
                        // which prints nothing and readLine returns null when no su is on the
                        // search path, so only a printed path sets the result.
                        val process = runtime.exec(arrayOf("/system/xbin/which", "su"))
                        try {
                            val `in` = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192)
                            // use closes the reader after the single line is read; destroy in the
                            // finally block then ends the process whether or not reading threw.
                            val line = `in`.use { it.readLine() }
                            Logger.d(TAG, "runtime exec success")
                            foundRootFile = line != null
                        } finally {
                            process.destroy()
                        }
                    } catch (e: Exception) {
                        Logger.d(TAG, "runtime exec exception")
                        e.printStackTrace()
                    }
                }
            } else {
                Logger.d(TAG, "buildTags")
                foundRootFile = true
            }
            foundRootFile
        } catch (e: Exception) {
            Logger.d(TAG, "final exception")
            e.printStackTrace()
            false
        }.also {
            Logger.d(TAG, "isDeviceRooted - response: $it")
        }
    }

    /**
     * Check if TOR is active by checking for TOR proxy connections
     */
    internal fun isTorActive(context: Context): Boolean {
        // Works in two stages. First it tries a TCP connection to every listed port on every
        // address of every interface that is up, with a one-second timeout each. If none connects,
        // it downloads the public exit-node list and looks for a whole-line match with the local
        // address. The probing can take long: three addresses with ten ports that all time out
        // cost up to 30 seconds.
        Logger.d(TAG, "isTorActive - start")
        return try {
            // TOR default ports for SOCKS and control
            val torPorts = setOf(9050, 9051, 9052, 9053, 9054, 9055, 9061, 9062, 9150, 9151)
            var torDetected = false
            
            // Check if any of these ports accept connections on the device's addresses
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements() && !torDetected) {
                val networkInterface = networkInterfaces.nextElement()
                // Only interfaces that are down are skipped; loopback is not excluded here, so
                // loopback addresses are probed as well.
                if (!networkInterface.isUp) continue
                
                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements() && !torDetected) {
                    val address = addresses.nextElement()
                    
                    // Check each potential TOR port
                    for (port in torPorts) {
                        try {
                            val socket = Socket()
                            val socketAddress = InetSocketAddress(address, port)
                            socket.connect(socketAddress, 1000) // 1 second timeout
                            // connect returns only when it succeeds and throws otherwise, so
                            // reaching this check means a listener accepted the connection.
                            if (socket.isConnected) {
                                torDetected = true
                                socket.close()
                                // break ends the port loop; the !torDetected conditions then end
                                // both enclosing loops.
                                break
                            }
                            socket.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Port not in use or connection failed
                            continue
                        }
                    }
                }
            }
            
            // If port check didn't conclude, try to check if current IP is a known Tor exit node
            if (!torDetected) {
                try {
                    val torExitNodes =
                        URL("https://check.torproject.org/torbulkexitlist")
                    val connection = torExitNodes.openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    
                    val responseCode = connection.responseCode
                    // Any status other than 200 leaves torDetected false without reading the body.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val reader = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192)
                        // The whole list is read into memory as one string before it is split into
                        // lines.
                        val exitNodeList = reader.use { it.readText() }
                        
                        val currentIp = getCurrentIp() // This might not be the externally visible IP
                        // The list holds one address a line; only a whole line equal to the
                        // address counts.
                        torDetected = currentIp.isNotEmpty() && exitNodeList.lines().contains(currentIp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failed to check Tor exit nodes
                }
            }
            
            torDetected
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }.also {
            Logger.d(TAG, "isTorActive - response: $it")
        }
    }

    /**
     * Check if any remote control app is installed on the device
     * This includes popular remote desktop and remote control applications.
     */
    internal fun hasRemoteControlApps(context: Context): Boolean {
        // Works in two stages. First, any package from REMOTE_CONTROL_PACKAGES that the package
        // manager can resolve counts as detected. Otherwise, the enabled-accessibility-services
        // setting is searched case-insensitively for a fixed set of keywords. Broad keywords such
        // as "control" or "viewer" match any enabled service whose component name merely contains
        // them.
        Logger.d(TAG, "hasRemoteControlApps - start")
        return try {
            var remoteControlDetected = false
            
            // First check - known remote control app packages
            val remoteControlPackages = REMOTE_CONTROL_PACKAGES
            
            // Check if any of the known packages are installed
            val packageManager = context.packageManager
            for (packageName in remoteControlPackages) {
                try {
                    // getPackageInfo throws NameNotFoundException for an absent package, so just
                    // returning normally is the signal that the package is installed.
                    packageManager.getPackageInfo(packageName, 0)
                    // If no exception, package exists
                    remoteControlDetected = true
                    break
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // Package not installed, continue checking
                }
            }
            
            // Second check - look for accessibility services that might indicate remote control
            if (!remoteControlDetected) {
                try {
                    // A null setting, meaning no enabled services, becomes an empty string, which
                    // matches no keyword.
                    val enabledAccessibilityServices = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                    ) ?: ""

                    // Look for suspicious accessibility services
                    val suspiciousServices = arrayOf("teamviewer", "anydesk", "remote", "vnc",
                        "desktop", "control", "viewer")
                    for (service in suspiciousServices) {
                        if (enabledAccessibilityServices.contains(service, ignoreCase = true)) {
                            remoteControlDetected = true
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Ignore errors in accessibility service detection
                }
            }
            
            remoteControlDetected
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }.also {
            Logger.d(TAG, "hasRemoteControlApps - response: $it")
        }
    }

    /**
     * Check if device is potentially an emulator by examining device properties
     */
    internal fun isEmulator(): Boolean {
        // Checks only static Build strings and does not catch exceptions. Because && binds tighter
        // than ||, the brand and device clause is true only when both start with "generic".
        Logger.d(TAG, "isEmulator - start")
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
                .also {
                    Logger.d(TAG, "isEmulator - response: $it")
                }
    }

    /**
     * Check if developer options are enabled on the device
     */
    internal fun isDeveloperToolsEnabled(): Boolean {
        Logger.d(TAG, "isDeveloperToolsEnabled - start")
        return try {
            // A missing setting reads as the default 0, and only the value 1 counts as enabled.
            val devOptions = Settings.Global.getInt(
                KrakenApplication.getApplicationContext().contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            )
            devOptions == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }.also {
            Logger.d(TAG, "isDeveloperToolsEnabled - response: $it")
        }
    }

    /**
     * Check if the device is running in a virtual machine
     */
    internal fun isVirtualMachine(): Boolean {
        Logger.d(TAG, "isVirtualMachine - start")
        // Matches these substrings anywhere in the fingerprint, unlike isEmulator, which requires
        // "generic" at the start, so any fingerprint containing "generic" also sets this result.
        return (Build.FINGERPRINT.contains("vbox")
                || Build.FINGERPRINT.contains("generic"))
                .also {
                    Logger.d(TAG, "isVirtualMachine - response: $it")
                }
    }

    /**
     * Check if location spoofing is possible: GPS enabled and mock locations allowed
     */
    internal fun isLocationSpoofingEnabled(context: Context): Boolean {
        // True only when the GPS provider is enabled and the secure mock-location setting reads
        // exactly 1; a missing setting defaults to 0. Any exception, including a failed cast of
        // the system service, gives false.
        Logger.d(TAG, "isLocationSpoofingEnabled - start")
        return try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.ALLOW_MOCK_LOCATION,
                    0
                ) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }.also {
            Logger.d(TAG, "isLocationSpoofingEnabled - response: $it")
        }
    }

    /**
     * Check if the app has been cloned using signatures, packages sharing the UID and the data directory path
     */
    internal fun isAppCloned(context: Context): Boolean {
        // Runs up to three checks in sequence, and each later check runs only when the earlier
        // ones found nothing. A null package list from getPackagesForUid returns false at once, so
        // the path analysis is skipped. An exception in the path analysis keeps the value from the
        // earlier checks.
        Logger.d(TAG, "isAppCloned - start")
        var isCloned: Boolean
        
        // Method 1: PackageManager signature check
        try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            Logger.d(TAG, "isAppCloned1")
            
            // More than one signature is treated as cloned
            isCloned = packageInfo.signatures?.size ?: 0 > 1
        } catch (e: Exception) {
            e.printStackTrace()
            isCloned = false
        }
        Logger.d(TAG, "isAppCloned - response1: $isCloned")
        
        // Method 2: Other packages sharing this app's UID
        if (!isCloned) {
            try {
                val packageName = context.packageName
                val packageManager = context.packageManager
                val userId = context.applicationInfo.uid
                val uid = packageManager.getPackagesForUid(userId)
                if (uid == null) {
                    return false
                }
                Logger.d(TAG, "isAppCloned2")
                // Flags only when several packages share this UID and this app's own package is
                // not among them; for example, ["com.a", "com.b"] without our own name counts as
                // cloned.
                isCloned = uid.size > 1 && !uid.contains(packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                isCloned = false
            }
        }
        Logger.d(TAG, "isAppCloned - response2: $isCloned")

        // Method 3: Analyse the data directory path
        if (!isCloned) {
            try {
                val packageName = context.packageName
                val applicationInfo = context.applicationInfo
                val dataDir = applicationInfo.dataDir
                
                Logger.d(TAG, "isAppCloned - dataDir: $dataDir")
                Logger.d(TAG, "isAppCloned - packageName: $packageName")
                
                // Method 3A: Check for known cloning app paths in directory structure
                val hasClonePaths = dataDir.contains("multiaccounts") ||
                    dataDir.contains("cloneapp") ||
                    dataDir.contains("gameplugins") ||
                    dataDir.contains("chaos") ||
                    dataDir.contains("parallel") ||
                    dataDir.contains("dual") ||
                    dataDir.contains("clone") ||
                    dataDir.contains("space") ||
                    dataDir.contains("twin") ||
                    (dataDir.matches(Regex("^/data/user/(999|[5-9]\\d{2,})/" + packageName + "$")))
                
                // Method 3B: Package name inside a non-standard data path
                val hasMultipleInstances = (dataDir.matches(Regex("^/data/(user/\\d+|data)/" + packageName + "$")) == false) &&
                    dataDir.contains(packageName) &&
                    !dataDir.endsWith(packageName)
                
                isCloned = hasClonePaths || hasMultipleInstances
                Logger.d(TAG, "isAppCloned - cloned by path analysis: $isCloned")
            } catch (e: Exception) {
                Logger.d(TAG, "isAppCloned - exception in path analysis: ${e.message}")
                e.printStackTrace()
            }
        }
        return isCloned.also {
            Logger.d(TAG, "isAppCloned - final response: $it")
        }
    }

    /**
     * Check if VPN is active by looking for VPN network transport or interfaces
     */
    internal fun isVpnActive(context: Context): Boolean {
        // Reports whether the active network carries the VPN transport. A missing active network
        // or missing capabilities returns false straight from the function. Only an exception
        // falls through to the interface-name scan.
        Logger.d(TAG, "isVpnActive - start")
        return try {
            // Use ConnectivityManager for quick real-time VPN detection
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            
            // Check if there is an active network
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            
            // Check if the network capabilities contain VPN transport
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            val hasVpnTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            
            hasVpnTransport
        } catch (e: Exception) {
            // If ConnectivityManager fails or is unavailable, fall back to network interface check
            checkVpnNetworkInterfaces()
        }.also {
            Logger.d(TAG, "isVpnActive - response: $it")
        }
    }

    /**
     * Check for VPN by examining network interfaces
     */
    private fun checkVpnNetworkInterfaces(): Boolean {
        // Scans interface names and reports true on the first one whose display name contains tun,
        // tap, ppp or pptp, or whose name contains vpn. Any exception keeps the result found so
        // far.
        Logger.d(TAG, "checkVpnNetworkInterfaces - start")
        var isVpn = false
        try {
            // A null enumeration, which the platform call can return when no interfaces exist,
            // gives false immediately.
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return false
            
            while (interfaces.hasMoreElements() && !isVpn) {
                val networkInterface = interfaces.nextElement()
                val interfaceName = networkInterface.displayName
                
                // Common VPN interface names
                if (interfaceName.contains("tun") || 
                    interfaceName.contains("tap") ||
                    interfaceName.contains("ppp") ||
                    interfaceName.contains("pptp") ||
                    networkInterface.name.contains("vpn")
                ) {
                    isVpn = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isVpn.also {
            Logger.d(TAG, "checkVpnNetworkInterfaces - response: $it")
        }
    }

    /**
     * Check if the active network has both cellular and Wi-Fi transports,
     * or a VPN transport with more than two active network interfaces
     */
    internal fun hasAuxiliaryMobileConnection(context: Context): Boolean {
        // True when the active network has both cellular and Wi-Fi transports, or carries VPN with
        // more than two interfaces up and not loopback. For example, wlan0, rmnet0 and tun0 up
        // under a VPN count 3 and give true, while wlan0 and tun0 count 2 and give false. No
        // active network, missing capabilities or an exception give false.
        Logger.d(TAG, "hasAuxiliaryMobileConnection - start")
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            
            // Check active network transports
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            
            // Check for cellular, Wi-Fi and VPN transports
            val hasCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val hasVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            
            // Also check for multiple active network interfaces
            var activeInterfaces = 0
            // Counts every up, non-loopback interface on the device, not just the active
            // network's, so idle but up interfaces also raise the count.
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                if (networkInterface.isUp && !networkInterface.isLoopback) {
                    activeInterfaces++
                }
            }
            
            // Check if we have both primary types or multiple interfaces with a VPN
            (hasCellular && hasWifi) || (activeInterfaces > 2 && hasVpn)
        } catch (e: Exception) {
            false
        }.also {
            Logger.d(TAG, "hasAuxiliaryMobileConnection - response: $it")
        }
    }

    /**
     * Returns right away; the probes run on the IO scope, so the data is not ready when this
     * method logs its end. Nothing happens unless the runtime variable is true. Only the caller
     * that wins the compare-and-set launches a run, and later callers return until that run ends.
     */
    fun initializeFingerprintData() {
        Logger.d(TAG, "initializeFingerprintData - start")

        if (!RunTimeVarsUtility.getBooleanRunTimeVar("enableInternalFPSdk", false)) {
            Logger.d(TAG, "Internal FP SDK is disabled")
            return
        }

        if (!isDataCollectionInProgress.compareAndSet(false, true)) {
            Logger.d(TAG, "initializeFingerprintData - already in progress, returning")
            return
        }

        // Cleared before launching so that senders arriving during a re-run queue their request
        // instead of sending the previous object.
        isDataCollectionCompleted.set(false)
        coroutineScope.launch {
            try {
                Logger.d(TAG, "initializeFingerprintData")

                // Get application context
                val context = KrakenApplication.getApplicationContext()

                // Collect all data
                fingerprintData = JSONObject().apply {
                    put("identification_visitorId", getDeviceId())
                    // A second identifier from NativeUtil, stored separately from the
                    // MediaDrm-based value above.
                    put("deviceId", NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()))
                    put("identification_os", getOperatingSystem())
                    put("identification_osVersion", Build.VERSION.RELEASE)
                    put("identification_device", Build.MODEL)
                    // checkIfNewInstall clears its preference, so this field is true only in the
                    // first collection ever made with fresh preferences.
                    put("identification_visitorFound", checkIfNewInstall())
                    put("rootApps_result", isDeviceRooted())
                    put("emulator_result", isEmulator())
                    put("tor_result", isTorActive(context))
                    put("vpn_result", isVpnActive(context))
                    put("clonedApp_result", isAppCloned(context))
                    put("virtualMachine_result", isVirtualMachine())
                    put("locationSpoofing_result", isLocationSpoofingEnabled(context))
                    put("developerTools_result", isDeveloperToolsEnabled())
                    // Epoch millis, either the earliest system package install time or the
                    // boot-time estimate.
                    put("factoryReset_timestamp", getFactoryResetTimestamp(context))

                    val locationData = getLocationDataFromCache()
                    put("ipInfo_v4_accuracyRadius", locationData.accuracyRadius)
                    put("ipInfo_v4_latitude", locationData.latitude)
                    put("ipInfo_v4_longitude", locationData.longitude)
                    // The time zone comes from the device default, not from cached preferences
                    // like the other location fields.
                    put("ipInfo_v4_timezone", TimeZone.getDefault().id)
                    put("ipInfo_v4_city_name", locationData.cityName)
                    // This field is filled from NativeUtil.getSimProvider.
                    put(
                        "ipInfo_v4_asn_name",
                        NativeUtil.getSimProvider(KrakenApplication.getApplicationContext())
                    )

                    val ipBlocklistData = getIpBlocklistInfo(context)
                    put("ipBlocklist_emailSpam", ipBlocklistData.first)
                    put("ipBlocklist_attackSource", ipBlocklistData.second)


                    put("vpn_methods_auxiliaryMobile", hasAuxiliaryMobileConnection(context))
                    put("remoteControl_result", hasRemoteControlApps(context))
                }
                Logger.d(
                    TAG,
                    "initializeFingerprintData - completed data collection \n ${fingerprintData.toString()}"
                )
                // Completion is set before in-progress is cleared. In the other order a sender
                // could briefly see both false, queue its request and start a needless second
                // collection.
                isDataCollectionCompleted.set(true)
                isDataCollectionInProgress.set(false)

                // Process any pending analytics requests
                if (pendingAnalyticsRequests.isNotEmpty()) {
                    Logger.d(
                        TAG,
                        "Processing ${pendingAnalyticsRequests.size} pending analytics requests")
                    while (pendingAnalyticsRequests.isNotEmpty()) {
                        // poll returns null when another thread has emptied the queue between the
                        // isNotEmpty check and this call, so the null check avoids a send with no
                        // initiation point.
                        val initPoint = pendingAnalyticsRequests.poll()
                        if (initPoint != null) {
                            sendPgFingerprintDataToAnalyticsInternal(initPoint)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure clears both flags so a later call can retry, and reports the exception
                // through CrashlyticsUtility. Queued requests stay in the queue until a later
                // successful run drains them.
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                isDataCollectionInProgress.set(false)
                isDataCollectionCompleted.set(false)
            }
        }
        Logger.d(TAG, "initializeFingerprintData - end")
    }

    /**
     * Public function to send PG fingerprint data to analytics
     * If data is ready, sends immediately. Otherwise, queues the request.
     */
    fun sendPgFingerprintDataToAnalytics(initPoint: String) {
        // May be called from any thread. After completion it sends on the caller's thread; before
        // that it only queues and returns.
        Logger.d(TAG, "sendPgFingerprintDataToAnalytics - start with initPoint: $initPoint")

        if (isDataCollectionCompleted.get()) {
            // Data is ready, send immediately
            Logger.d(TAG, "sendPgFingerprintDataToAnalytics - data ready, sending immediately")
            sendPgFingerprintDataToAnalyticsInternal(initPoint)
        } else {
            // Data not ready, queue the request
            Logger.d(TAG, "sendPgFingerprintDataToAnalytics - data not ready, queuing request")
            // offer on this unbounded queue always succeeds. If the runtime flag is off,
            // initializeFingerprintData returns without collecting, so requests queued here stay
            // queued.
            pendingAnalyticsRequests.offer(initPoint)

            // Ensure data collection is running if not already in progress
            if (!isDataCollectionInProgress.get()) {
                Logger.d(TAG, "sendPgFingerprintDataToAnalytics - starting data collection")
                initializeFingerprintData()
            }
        }
    }

    /**
     * Internal function that actually sends the data to analytics
     */
    private fun sendPgFingerprintDataToAnalyticsInternal(initPoint: String) {
        // Refreshes the location fields first. It then starts from whatever
        // FingerPrintUtility.appendLocationData puts into a fresh object and adds the initiation
        // point and the shared data. That wrapper becomes the event's metadata.
        Logger.d(TAG, "sendPgFingerprintDataToAnalyticsInternal - start with initPoint: $initPoint")
        updateLocationData()

        val dataJson = FingerPrintUtility.appendLocationData(JSONObject()).apply {
            put("initiationPoint", initPoint)
            // Stores a reference to the shared object, so the serialisation below reflects the
            // location values just written by updateLocationData.
            put("data", fingerprintData)
        }

        val eventData = JSONObject().apply {
            put("event", "action_succeeded")
            put("id", "FS_INTERNAL/details/fetch/success")
            put("url", "FS_INTERNAL/details/fetch/success")
            // The same wrapper object goes under both metadata keys, so the serialised event
            // contains the data twice.
            put("metadata", dataJson)
            put("metadata_extra", dataJson)
            // The send time, not the collection time, which may be much earlier for queued or
            // repeated sends.
            put("timestamp", System.currentTimeMillis())
        }

        sendAnalytics(eventData.toString())
        Logger.d(TAG, "sendPgFingerprintDataToAnalyticsInternal - completed")
    }



    /**
     * Overwrites the five location fields in place on the shared object, so every send, including
     * sends of an old collection, carries the current cached location and the current default time
     * zone.
     */
    private fun updateLocationData() {
        val locationData = getLocationDataFromCache()
        fingerprintData.apply {
            put("ipInfo_v4_accuracyRadius", locationData.accuracyRadius)
            put("ipInfo_v4_latitude", locationData.latitude)
            put("ipInfo_v4_longitude", locationData.longitude)
            put("ipInfo_v4_timezone", TimeZone.getDefault().id)
            put("ipInfo_v4_city_name", locationData.cityName)
        }
    }

    private fun sendAnalytics(idString: String) {
        // The whole event is serialised to a string first and passed to
        // AnalyticsUtil.createAnalyticsPayload; the result is sent under the "clickStreamData"
        // event name.
        val analyticsData = AnalyticsUtil.createAnalyticsPayload(idString)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsData)
        // Runs right after the send call returns, so the marker is written for every event sent
        // from here.
        updatePGFingerprintDataSentStatus()
    }

    /**
     * Updates the shared preference to indicate PG fingerprint data has been sent
     */
    private fun updatePGFingerprintDataSentStatus() {
        // The key is "FP_PG_" followed by the device id and the user id joined with no separator;
        // for example, device "abc" and user "42" give "FP_PG_abc42". Failures are logged and
        // reported but not rethrown, so a send never fails because of the marker.
        try {
            val deviceId = NativeUtil.getDeviceId(KrakenApplication.getApplicationContext())
            val userId = PreferenceManager.getInstance().getUserId()
            PreferenceManager.getInstance().unitySharedPrefEditor.putBoolean("FP_PG_${deviceId}${userId}", true).apply()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }


    /**
     * Package names looked up one by one in hasRemoteControlApps. The object initialises its
     * properties before any of its methods can run, so the set is ready even though it is declared
     * below its use.
     */
    private val REMOTE_CONTROL_PACKAGES = setOf(
        // Popular remote control apps
        "com.teamviewer.teamviewer.market.mobile",     // TeamViewer
        "com.anydesk.anydeskandroid",                  // AnyDesk
        "com.google.chromeremotedesktop",              // Chrome Remote Desktop
        "com.microsoft.rdc.androidx",                  // Microsoft Remote Desktop
        "com.remoteutilities.viewer",                  // Remote Utilities Viewer
        "com.realvnc.viewer.android",                  // RealVNC Viewer
        "com.splashtop.remote.pad.v2",                 // Splashtop Remote
        "com.logmein.remotesupport",                  // LogMeIn Remote
        "com.zoho.assist",                            // Zoho Assist
        "com.supremefx.lite",
        "com.sand.airdroid",                           // AirDroid
        "com.inkwire.help",                            // Inkwire
        "com.iiordanov.bVNC",                          // bVNC
        "com.toremote.lgnremote",                      // ToRemote
        "com.samsung.smartview",                        // Samsung SmartView
        "com.rsupport.rs.activity.rsupport",          // RSupport
        "com.rsupport.mobile.agent",                   // RSupport Mobile Agent
        "com.cloudmosa.puffinTV",                      // Puffin TV
        "com.connectify.vpnprovider",                  // Connectify
        "com.sunlogin.mobileassistant"                 // Sunlogin
    )

    /**
     * Check if the app holds the INTERNET permission
     */
    private fun hasNetworkPermission(context: Context): Boolean {
        // Compares the permission check result with PERMISSION_GRANTED and logs the outcome.
        Logger.d(TAG, "hasNetworkPermission - start")
        return (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.INTERNET
        ) == PackageManager.PERMISSION_GRANTED).also {
            Logger.d(TAG, "hasNetworkPermission - response: $it")
        }
    }
}
