/*
 * Gathers the Android system services, package data and helper sources used for fingerprinting in
 * one constructor pass, and exposes them as read-only nullable fields. Each service comes from a
 * lambda handed to s.e with 1000L and then to s.k with null. The app-ops, location, telephony and
 * connectivity managers and the geocoder stay local and are only passed into wrapper objects.
 * Later fields are built from earlier ones, so the order of steps in init matters. Every instance
 * shares the companion's sharedState as its policy.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.AppOpsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.UserManager
import android.telephony.TelephonyManager
import kotlin.ranges.IntRange

/**
 * Uniformly collect all necessary for fingerprinting information
 */
class DeviceInfoCollector(context: Context) {
    val userManager: UserManager?
    val sensorManager: SensorManager?
    val packageManager: PackageManager?
    val contentResolver: ContentResolver?
    val androidId: String?
    val nativeLibLoader: com.facebook.soloader.n?
    val buildInfo: String?
    val delayRange: IntRange?
    val flagStore: androidx.databinding.a_2?
    val fingerprintingResult: com.zalmeza.android.fingerprint.c
    val signals: com.zalmeza.android.fingerprint.fingerprinting_signals.s1?
    val fingerprintingMode: com.zalmeza.android.fingerprint.c.a_2?
    val defaultPolicy: StatePolicy?
    val connectivityTask: ServiceAdapter?
    val mediaStoreCache: com.bumptech.glide.load.data.mediastore.a_2?
    val integrityManager: com.google.android.play.core.integrity.p?
    val signalSource: com.facebook.react.g?
    val locationSource: LocationCollector?
    val contextWrapper: ServiceWrapper?
    val geocoderTask: ServiceAdapter?
    val telephonyWrapper: ServiceWrapper?
    val countrySource: ValueStore?
    val cachedSource: CachedSource?

    companion object {
        // Built once when the class is initialised and shared through the static field by all
        // instances; its arguments are fixed literals.
        @JvmField
        val defaultState: ProbeState =
            ProbeState(ProbeMode.DEFAULT, false, 1500L, 30, 5000, false, 1500L, 30, 5000, true, true, 100L, 1)

        // Every instance stores this same object as defaultPolicy, not a copy.
        @JvmField
        val sharedState: SharedState = SharedState.DEFAULT
    }

    init {
        // Each cast uses a nullable type, so a null from s.k leaves the field null, while a result
        // of another type would throw ClassCastException.
        this.userManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L, UserManagerProvider(context)),
            null
        ) as UserManager?
        this.sensorManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.getSystemService(Context.SENSOR_SERVICE) },
            null
        ) as SensorManager?
        this.packageManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.packageManager },
            null
        ) as PackageManager?
        this.contentResolver = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.contentResolver },
            null
        ) as ContentResolver?
        val connectivityManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.getSystemService(Context.CONNECTIVITY_SERVICE) },
            null
        ) as ConnectivityManager?
        this.androidId = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.packageName },
            null
        ) as String?
        val appOpsManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.getSystemService(Context.APP_OPS_SERVICE) },
            null
        ) as AppOpsManager?
        val locationManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.getSystemService(Context.LOCATION_SERVICE) },
            null
        ) as LocationManager?
        val telephonyManager = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { context.getSystemService(Context.TELEPHONY_SERVICE) },
            null
        ) as TelephonyManager?
        val geocoder = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L) { Geocoder(context) },
            null
        ) as Geocoder?
        val storagePath = androidx.camera.video.s.k(
            androidx.camera.video.s.e(1000L, androidx.work.p(context, 1)),
            null
        ) as String?
        this.nativeLibLoader = com.facebook.soloader.n(1)
        this.buildInfo = BuildInfoProvider.Companion.read()
        this.delayRange = DelayRanges.DEFAULT
        this.flagStore = androidx.databinding.a_2(1)
        com.zalmeza.android.fingerprint.y.a
        this.fingerprintingResult =
            com.zalmeza.android.fingerprint.c(com.zalmeza.android.fingerprint.o(context))
        // b.value is a Kotlin Result, and mapping it to a_5 keeps any failure; that failure is
        // handed to f.a, and getOrNull then leaves signals null.
        val signalsResult = this.fingerprintingResult.b.value.map { it.a_5 }
        val signalsError = signalsResult.exceptionOrNull()
        if (signalsError != null) {
            com.facebook.cache.common.f.a(signalsError)
        }
        this.signals = signalsResult.getOrNull()
        this.fingerprintingMode = com.zalmeza.android.fingerprint.c.a_2.V_5
        // Points at the shared companion object rather than at a per-instance copy.
        this.defaultPolicy = sharedState
        // The connectivity manager becomes this adapter's key and is not kept anywhere else.
        this.connectivityTask = ServiceAdapter(context, connectivityManager)
        this.mediaStoreCache = com.bumptech.glide.load.data.mediastore.a_2(2)
        this.integrityManager = com.google.android.play.core.integrity.p()
        // Must come after signals and packageManager are assigned, since both are read here.
        this.signalSource = com.facebook.react.g(this.signals, this.packageManager, appOpsManager)
        this.locationSource = LocationCollector(context, locationManager)
        this.contextWrapper = ServiceWrapper(context)
        // lookupLocation casts this adapter's source back to d and reads its c field as the
        // Geocoder, so that field must stay the geocoder built above.
        this.geocoderTask = ServiceAdapter(
            androidx.viewpager2.widget.d(context, locationManager, geocoder),
            this.contextWrapper
        )
        this.telephonyWrapper = ServiceWrapper(telephonyManager)
        // The same FileCache instance is exposed as countrySource and is also loaded through
        // SourceLoader, so both paths use one object.
        val fileCache = FileCache(storagePath)
        this.countrySource = fileCache
        val sensorProbe = SensorProbe()
        val probeName = DisplayProbe.Companion.getInstance()
        this.cachedSource = CachedSource(SourceLoader(fileCache, probeName, sensorProbe))
    }
}
