/*
 * Holds seven collaborators as final fields so they can be passed around as one object.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ServiceBundle {

    public final KeyValuePair keyValue;
    public final androidx.constraintlayout.core.motion.utils.d motionFirst;
    public final androidx.webkit.internal.f internalF;
    public final androidx.constraintlayout.core.motion.utils.d motionSecond;
    public final ConfigValueProvider configValues;
    public final ActivityHolder activity;
    public final com.google.firebase.perf.logging.b perfLogger;

    /**
     * The first argument is accepted but not stored; the other seven are kept as given, with no
     * null checks.
     */
    public ServiceBundle(com.bumptech.glide.load.engine.q unusedEngine, KeyValuePair keyValue, androidx.constraintlayout.core.motion.utils.d motionFirst, androidx.webkit.internal.f internalF, androidx.constraintlayout.core.motion.utils.d motionSecond, ConfigValueProvider configValues, ActivityHolder activity, com.google.firebase.perf.logging.b perfLogger) {
        this.keyValue = keyValue;
        this.motionFirst = motionFirst;
        this.internalF = internalF;
        this.motionSecond = motionSecond;
        this.configValues = configValues;
        this.activity = activity;
        this.perfLogger = perfLogger;
    }
}
