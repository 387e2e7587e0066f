/*
 * Assembles the client-side collection objects from an agent config and an application context.
 * Each call builds one DeviceInfoCollector, and its members feed the ID store, the signal
 * collectors, both config objects and the final bundle. Because of this, objects inside one
 * ClientComponents share the same underlying sources. Endpoint, SDK version and logging settings
 * from the config go mainly to the client, and extra signals go only to it.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import com.bumptech.glide.manager.j
import com.facebook.react.common.d
import com.facebook.react.uimanager.events.l
import com.zalmeza.android.fpjs_pro.AgentConfig
import com.paytm.pgsdk.n

/**
 * Implementing a function type lets this be passed wherever a no-argument ClientComponents
 * supplier is expected, and every invocation rebuilds the whole object graph.
 */
internal class ClientComponentFactory(
    private val contextHolder: SplitInstallHandler,
    private val config: AgentConfig
) : () -> ClientComponents {

    override fun invoke(): ClientComponents {
        // The unchecked `as` cast throws ClassCastException when the holder's target is not a
        // Context.
        val applicationContext = contextHolder.target as Context
        // The primary endpoint always comes first, followed by the extras in order, so endpoint A
        // with extras [B, C] yields [A, B, C], and duplicates are kept.
        val endpoints = listOf(config.endpoint) + config.extraEndpoints
        val sdkVersion = config.sdkVersion
        val verboseLogging = config.debugEnabled
        val extraSignals = config.extraSignals

        val deviceInfoCollector = DeviceInfoCollector(
            applicationContext = applicationContext
        )
        val androidId = deviceInfoCollector.androidId
        val idContainer = deviceInfoCollector.flagStore.let { FlagStore ->
            HashStore(FlagStore, FlagStore, true)
        }
        // This collector shares idContainer with the HashStore built from the flag store, unlike
        // the second SignalCollector further down.
        val collector = deviceInfoCollector.nativeLibLoader.let { NativeLibLoader ->
            SignalCollector(NativeLibLoader, idContainer)
        }
        // The provider is configured through its fields rather than a constructor
        val provider = n()
        provider.b = collector
        provider.a = verboseLogging
        // verboseLogging reaches the client twice, once directly and once through the provider.
        val client = SignalCollector2(provider, endpoints, sdkVersion, androidId, verboseLogging, extraSignals)
        // DeviceInfoCollector.defaultProvider fills two slots here and one more in
        // signalsCollector, so those three slots share the same object.
        val signalConfig = SignalCollectorConfig(
            packageManagerVersionPolicy = PackageManagerHolder(deviceInfoCollector.packageManager),
            phoneModelCollector = SensorProbe(
                sensorManager = deviceInfoCollector.sensorManager,
                deviceInfoEmulator = DeviceInfoCollector.defaultProvider
            ),
            orientationChangeRestriction = l(deviceInfoCollector.userManager),
            androidId = androidId,
            offlineDetectorCollector = deviceInfoCollector.signals,
            fingerprintingResult = deviceInfoCollector.fingerprintingResult,
            releaseCodeRootEnable = CompositeAdapter(FlagValueReader(0)),
            subscriptionStatusLookup = ContentResolverProbe(deviceInfoCollector.contentResolver),
            recentTaskCollector = j(1),
            stringVersionPolicy = d(deviceInfoCollector.contentResolver),
            keysVersionPolicy = deviceInfoCollector.fingerprintingMode,
            floatVersionPolicy = DeviceInfoCollector.defaultProvider,
            accessibilityStorage = deviceInfoCollector.connectivityTask,
            callLogAmount = deviceInfoCollector.mediaStoreCache,
            pubSourceProvider = deviceInfoCollector.integrityManager,
            liveVisitAmount = deviceInfoCollector.signalSource,
            aliveVisitor = deviceInfoCollector.locationSource,
            orientationPolicy = deviceInfoCollector.contextWrapper,
            changeProhibitedPolicy = deviceInfoCollector.geocoderTask,
            statusRestriction = deviceInfoCollector.telephonyWrapper,
            activeOrientationLookup = deviceInfoCollector.cachedSource,
        )

        // This second collector reuses the same native loader but receives null where the first
        // received the ID store.
        val signalConfig2 = SignalCollectorConfig2(
            fraudWarningPolicy = SignalCollector(deviceInfoCollector.nativeLibLoader, null),
            extraSignalRequestFactory = Scope(deviceInfoCollector.buildInfo, sdkVersion, deviceInfoCollector.delayRange),
        )
        // ResultCache wraps the same flag store that backs the HashStore.
        val signalsCollector = SignalsCollector(
            extraRequestsSource = signalConfig2,
            countryCodeCollector = deviceInfoCollector.countrySource,
            configProvider = ConfigParser(ResultCache(deviceInfoCollector.flagStore)),
            manifestVersionPolicy = DeviceInfoCollector.defaultProvider,
            reportedResultsCacheManager = deviceInfoCollector.defaultPolicy
        )
        // cachedSource is returned directly and also sits inside signalConfig as
        // activeOrientationLookup, so both references point to one instance.
        return ClientComponents(client, signalConfig, signalsCollector, deviceInfoCollector.nativeLibLoader, deviceInfoCollector.cachedSource)
    }
}
