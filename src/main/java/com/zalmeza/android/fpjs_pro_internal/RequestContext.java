/*
 * Bundles twenty-three collaborators that are passed in one constructor call and exposed as public
 * final fields. It has no behaviour of its own, so any class receiving a RequestContext reads the
 * dependencies it needs straight from these fields. The references cannot be reassigned after
 * construction, but the constructor does not check them, so any of them may be null if the caller
 * passes null.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class RequestContext {
    public final MultiInterfaceAdapter config;
    public final LocationCountryResolver dispatcher;
    public final ItemHolder scheduler;
    public final String tag;
    public final ServiceBundle listener;
    public final EventForwarder handler;
    public final ActivityHolder primaryRequest;
    public final ActivityHolder secondaryRequest;
    public final com.bumptech.glide.load.engine.q loader;
    public final com.facebook.share.c shareContent;
    public final PlaybackConfig sink;
    public final ListenerAdapter source;
    public final MultiTypeProvider transformer;
    public final RequestObserver observer;
    public final PackStatusFetcher session;
    public final androidx.lifecycle.w lifecycleOwner;
    public final LocationCountryResolver fallback;
    public final androidx.constraintlayout.core.motion.utils.d matrixHelper;
    public final ActivityHolder tertiaryRequest;
    public final com.airbnb.lottie.model.content.a animationSpec;
    public final ItemHolder cursor;
    public final ConfigurationLoader decoder;
    public final PackageInfoHolder packageInfo;

    /**
     * Several parameters share a type: two LocationCountryResolver, three ActivityHolder and two
     * ItemHolder. They are told apart only by position, so swapping them at a call site still
     * compiles but wires the wrong objects into the wrong fields.
     */
    public RequestContext(MultiInterfaceAdapter config, LocationCountryResolver dispatcher, ItemHolder scheduler, String tag, ServiceBundle listener, EventForwarder handler, ActivityHolder primaryRequest, ActivityHolder secondaryRequest, com.bumptech.glide.load.engine.q loader, com.facebook.share.c shareContent, PlaybackConfig sink, ListenerAdapter source, MultiTypeProvider transformer, RequestObserver observer, PackStatusFetcher session, androidx.lifecycle.w lifecycleOwner, LocationCountryResolver fallback, androidx.constraintlayout.core.motion.utils.d matrixHelper, ActivityHolder tertiaryRequest, com.airbnb.lottie.model.content.a animationSpec, ItemHolder cursor, ConfigurationLoader decoder, PackageInfoHolder packageInfo) {
        // The assignments run in a different order from the parameters, which has no effect
        // because no assignment reads another field.
        this.loader = loader;
        this.shareContent = shareContent;
        this.sink = sink;
        this.source = source;
        this.transformer = transformer;
        this.observer = observer;
        this.session = session;
        this.lifecycleOwner = lifecycleOwner;
        this.fallback = fallback;
        this.matrixHelper = matrixHelper;
        this.tertiaryRequest = tertiaryRequest;
        this.animationSpec = animationSpec;
        this.cursor = cursor;
        this.decoder = decoder;
        this.packageInfo = packageInfo;
        this.config = config;
        this.dispatcher = dispatcher;
        this.scheduler = scheduler;
        this.tag = tag;
        this.listener = listener;
        this.handler = handler;
        this.primaryRequest = primaryRequest;
        this.secondaryRequest = secondaryRequest;
    }
}
