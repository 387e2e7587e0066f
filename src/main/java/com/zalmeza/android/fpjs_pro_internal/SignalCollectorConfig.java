/*
 * Holds the dependencies of a signal collector and builds one on demand, choosing which sensor
 * state to use. The constructor stores every collaborator it is given. sensorOverride is the one
 * mutable field, and it is read on each createCollector call, so it must be set before the call it
 * should affect. createCollector builds a SensorSampler from the sensor manager and the chosen
 * state, then passes that sampler and the stored collaborators to SignalCollector.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.SensorManager;

public final class SignalCollectorConfig {
    public final PackageManagerHolder deviceInfo;
    public final SensorProbe sensorFactory;
    public final com.facebook.react.uimanager.events.l eventBus;
    public final String sessionId;
    public final com.zalmeza.android.fingerprint.fingerprinting_signals.s1 sensorSignals;
    public final com.zalmeza.android.fingerprint.c fingerprintConfig;
    public final CompositeAdapter networkInfo;
    public final ContentResolverProbe storage;
    public final com.bumptech.glide.manager.j requestManager;
    public final com.facebook.react.common.d timeProvider;
    public final com.zalmeza.android.fingerprint.c.a_2 fingerprintSource;
    public final SharedState fallbackSensor;
    public final ServiceAdapter logger;
    public final com.bumptech.glide.load.data.mediastore.a_2 imageLoader;
    public final com.google.android.play.core.integrity.p integrityClient;
    public final com.facebook.react.g appContext;
    public final LocationCollector sampler;
    public final SplitInstallHandler clock;
    public final ServiceAdapter retryPolicy;
    public final SplitInstallHandler dispatcher;
    public final WrappedCallback scope;
    /**
     * The constructor does not set this field. When it is non-null, it takes priority over
     * fallbackSensor for both the sampler and the collector.
     */
    public SharedState sensorOverride;

    public SignalCollectorConfig(PackageManagerHolder deviceInfo, SensorProbe sensorFactory, com.facebook.react.uimanager.events.l eventBus, String sessionId, com.zalmeza.android.fingerprint.fingerprinting_signals.s1 sensorSignals, com.zalmeza.android.fingerprint.c fingerprintConfig, CompositeAdapter networkInfo, ContentResolverProbe storage, com.bumptech.glide.manager.j requestManager, com.facebook.react.common.d timeProvider, com.zalmeza.android.fingerprint.c.a_2 fingerprintSource, SharedState fallbackSensor, ServiceAdapter logger, com.bumptech.glide.load.data.mediastore.a_2 imageLoader, com.google.android.play.core.integrity.p integrityClient, com.facebook.react.g appContext, LocationCollector sampler, SplitInstallHandler clock, ServiceAdapter retryPolicy, SplitInstallHandler dispatcher, WrappedCallback scope) {
        this.deviceInfo = deviceInfo;
        this.sensorFactory = sensorFactory;
        this.eventBus = eventBus;
        this.sessionId = sessionId;
        this.sensorSignals = sensorSignals;
        this.fingerprintConfig = fingerprintConfig;
        this.networkInfo = networkInfo;
        this.storage = storage;
        this.requestManager = requestManager;
        this.timeProvider = timeProvider;
        this.fingerprintSource = fingerprintSource;
        this.fallbackSensor = fallbackSensor;
        this.logger = logger;
        this.imageLoader = imageLoader;
        this.integrityClient = integrityClient;
        this.appContext = appContext;
        this.sampler = sampler;
        this.clock = clock;
        this.retryPolicy = retryPolicy;
        this.dispatcher = dispatcher;
        this.scope = scope;
    }

    public final SignalCollector createCollector() {
        PackageManagerHolder packageManagerHolder = this.deviceInfo;
        SharedState sharedState = this.sensorOverride;
        SharedState sharedState2 = this.fallbackSensor;
        // The sampler's state is chosen in this order: sensorOverride, then fallbackSensor, then
        // sensorProbe.second. For example, when the first two are null, the sampler gets
        // sensorProbe.second.
        if (sharedState != null) {
            sharedState2 = sharedState;
        }
        SensorProbe sensorProbe = this.sensorFactory;
        // The first slot of sensorFactory must hold a SensorManager, or this cast throws
        // ClassCastException.
        SensorManager sensorManager = (SensorManager) sensorProbe.first;
        if (sharedState2 == null) {
            sharedState2 = (SharedState) sensorProbe.second;
        }
        SensorSampler sensorSampler = new SensorSampler(sensorManager, sharedState2);
        com.facebook.react.uimanager.events.l eventBus = this.eventBus;
        String sessionId = this.sessionId;
        com.zalmeza.android.fingerprint.c fingerprintConfig = this.fingerprintConfig;
        com.zalmeza.android.fingerprint.fingerprinting_signals.s1 fingerprintSignals = this.sensorSignals;
        // The collector's state uses only the first two choices. When both are null, the collector
        // receives null while the sampler gets sensorProbe.second.
        SharedState sharedState3 = sharedState;
        if (sharedState3 == null) {
            sharedState3 = this.fallbackSensor;
        }
        // SignalCollector takes fingerprintConfig before the signals object, which is the reverse
        // of this constructor's order.
        return new SignalCollector(packageManagerHolder, sensorSampler, eventBus, sessionId, fingerprintConfig, fingerprintSignals, sharedState3, this.networkInfo, this.storage, this.requestManager, this.timeProvider, this.fingerprintSource, this.logger, this.imageLoader, this.integrityClient, this.appContext, this.sampler, this.clock, this.retryPolicy, this.dispatcher, this.scope);
    }
}
