/*
 * Lets one object serve as any of several single-method callback interfaces, built from two
 * captured values and a kind code. Only d() reads kind, choosing between registering a
 * video-encoding callback and providing a preview surface. Every other callback ignores kind and
 * casts first and second to the types it needs. The largest, a(), copies keys from a bridge
 * ReadableMap into Sentry Android options, then adjusts integrations and the tracked activity. The
 * andThen and compose overloads at the end all delegate to helpers of the commons-io function
 * package.
 */
package androidx.camera.video;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Surface;

import androidx.camera.core.g0;
import androidx.camera.view.TextureViewImpl;

import com.facebook.react.bridge.ReadableMap;
import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.bralanor.pgpayment.sdk.razorpay.UpiRazorpayController;

import io.sentry.C1;
import io.sentry.E1;
import io.sentry.S0;
import io.sentry.UncaughtExceptionHandlerIntegration;
import io.sentry.android.core.AnrIntegration;
import io.sentry.android.core.NdkIntegration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.y1;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class y implements androidx.concurrent.futures.c.c_2, io.reactivex.t,
        com.google.android.datatransport.runtime.synchronization.a.a_2, com.google.android.exoplayer2.util.i.b,
        io.sentry.util.c.a, S0.a, IOFunction {
    /**
     * Read only by d(): 0 selects the encoding path, and any other value selects the surface path.
     */
    public final int kind;
    /**
     * Its type depends on which callback runs; in a(), for example, first is the module object and
     * second the options map.
     */
    public final Object first;
    public final Object second;

    public y(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a(C1 rawOptions) {
        SentryAndroidOptions sentryAndroidOptions = (SentryAndroidOptions) rawOptions;
        ReadableMap readableMap = (ReadableMap) this.second;
        io.sentry.react.b sentryModule = (io.sentry.react.b) this.first;
        io.sentry.android.core.f logger = io.sentry.react.b.k;
        io.sentry.protocol.p sdkVersion = sentryAndroidOptions.getSdkVersion();
        // Without a version object, a new one is built with the React Native package name;
        // otherwise the existing one is kept and a() is called on it with the same name.
        if (sdkVersion == null) {
            sdkVersion = new io.sentry.protocol.p("sentry.java.android.react-native", "7.14.0");
        } else {
            sdkVersion.a("sentry.java.android.react-native");
        }
        // The client name joins field a and field b_3 with a slash.
        sentryAndroidOptions.setSentryClientName(sdkVersion.a + "/" + sdkVersion.b_3);
        sentryAndroidOptions.setNativeSdkName("sentry.native.android.react-native");
        sentryAndroidOptions.setSdkVersion(sdkVersion);
        // Debug is only ever switched on here; a false or missing key leaves the option as it was.
        if (readableMap.hasKey("debug") && readableMap.getBoolean("debug")) {
            sentryAndroidOptions.setDebug(true);
        }
        // A missing or null dsn sets the empty string instead of leaving the option untouched;
        // only a real string is logged and applied.
        if (!readableMap.hasKey("dsn") || readableMap.getString("dsn") == null) {
            sentryAndroidOptions.setDsn("");
        } else {
            logger = io.sentry.react.b.k;
            String string = readableMap.getString("dsn");
            Object[] formatArgs = new Object[]{string};
            logger.d(y1.INFO, String.format("Starting with DSN: '%s'", formatArgs));
            sentryAndroidOptions.setDsn(string);
        }
        // The keys below are applied only when present, so absent keys keep whatever the options
        // already hold.
        if (readableMap.hasKey("sampleRate")) {
            sentryAndroidOptions.setSampleRate(Double.valueOf(readableMap.getDouble("sampleRate")));
        }
        if (readableMap.hasKey("sendClientReports")) {
            sentryAndroidOptions.setSendClientReports(Boolean.valueOf(readableMap.getBoolean("sendClientReports")).booleanValue());
        }
        if (readableMap.hasKey("maxBreadcrumbs")) {
            sentryAndroidOptions.setMaxBreadcrumbs(readableMap.getInt("maxBreadcrumbs"));
        }
        if (readableMap.hasKey("maxCacheItems")) {
            sentryAndroidOptions.setMaxCacheItems(readableMap.getInt("maxCacheItems"));
        }
        // String keys must also be non-null before they are applied.
        if (readableMap.hasKey("environment") && readableMap.getString("environment") != null) {
            sentryAndroidOptions.setEnvironment(readableMap.getString("environment"));
        }
        if (readableMap.hasKey("release") && readableMap.getString("release") != null) {
            sentryAndroidOptions.setRelease(readableMap.getString("release"));
        }
        if (readableMap.hasKey("dist") && readableMap.getString("dist") != null) {
            sentryAndroidOptions.setDist(readableMap.getString("dist"));
        }
        if (readableMap.hasKey("enableAutoSessionTracking")) {
            sentryAndroidOptions.setEnableAutoSessionTracking(Boolean.valueOf(readableMap.getBoolean("enableAutoSessionTracking")).booleanValue());
        }
        // Both durations are read with getInt and widened to long, so the map must supply them as
        // int-sized values.
        if (readableMap.hasKey("sessionTrackingIntervalMillis")) {
            sentryAndroidOptions.setSessionTrackingIntervalMillis((long) readableMap.getInt("sessionTrackingIntervalMillis"));
        }
        if (readableMap.hasKey("shutdownTimeout")) {
            sentryAndroidOptions.setShutdownTimeoutMillis((long) readableMap.getInt("shutdownTimeout"));
        }
        if (readableMap.hasKey("enableNdkScopeSync")) {
            sentryAndroidOptions.setEnableScopeSync(Boolean.valueOf(readableMap.getBoolean("enableNdkScopeSync")).booleanValue());
        }
        if (readableMap.hasKey("attachStacktrace")) {
            sentryAndroidOptions.setAttachStacktrace(readableMap.getBoolean("attachStacktrace"));
        }
        if (readableMap.hasKey("attachThreads")) {
            sentryAndroidOptions.setAttachThreads(readableMap.getBoolean("attachThreads"));
        }
        if (readableMap.hasKey("attachScreenshot")) {
            sentryAndroidOptions.setAttachScreenshot(readableMap.getBoolean("attachScreenshot"));
        }
        if (readableMap.hasKey("attachViewHierarchy")) {
            sentryAndroidOptions.setAttachViewHierarchy(readableMap.getBoolean("attachViewHierarchy"));
        }
        if (readableMap.hasKey("sendDefaultPii")) {
            sentryAndroidOptions.setSendDefaultPii(readableMap.getBoolean("sendDefaultPii"));
        }
        if (readableMap.hasKey("maxQueueSize")) {
            sentryAndroidOptions.setMaxQueueSize(readableMap.getInt("maxQueueSize"));
        }
        if (readableMap.hasKey("enableNdk")) {
            sentryAndroidOptions.setEnableNdk(Boolean.valueOf(readableMap.getBoolean("enableNdk")).booleanValue());
        }
        // Whenever _experiments is present, experimental.a is replaced with a fresh E1 and a
        // replay callback is set, even if neither sample-rate key exists; in that case nothing is
        // set on the E1 here.
        if (readableMap.hasKey("_experiments")) {
            io.sentry.t experimental = sentryAndroidOptions.getExperimental();
            E1 replayOptions = new E1();
            ReadableMap experiments = readableMap.getMap("_experiments");
            if (experiments != null && (experiments.hasKey("replaysSessionSampleRate") || experiments.hasKey("replaysOnErrorSampleRate"))) {
                // Each rate missing from the map is passed as null rather than skipped.
                replayOptions.b(experiments.hasKey("replaysSessionSampleRate") ? Double.valueOf(experiments.getDouble("replaysSessionSampleRate")) : null);
                replayOptions.a(experiments.hasKey("replaysOnErrorSampleRate") ? Double.valueOf(experiments.getDouble("replaysOnErrorSampleRate")) : null);
                // mobileReplayOptions is read only when at least one sample rate exists.
                if (readableMap.hasKey("mobileReplayOptions")) {
                    ReadableMap replayMap = readableMap.getMap("mobileReplayOptions");
                    if (replayMap != null) {
                        // each mask flag defaults to true when the key is absent
                        String key = "maskAllText";
                        boolean maskImages = true;
                        boolean maskText = !replayMap.hasKey(key) || replayMap.getBoolean(key);
                        replayOptions.c = maskText;
                        key = "maskAllImages";
                        if (replayMap.hasKey(key)) {
                            maskImages = replayMap.getBoolean(key);
                        }
                        replayOptions.d = maskImages;
                        String vectorsKey = "maskAllVectors";
                        // A missing or true maskAllVectors adds the SVG view class name to list e.
                        // For example, {maskAllText:false} gives c false, d true, and adds the
                        // class.
                        if (!replayMap.hasKey(vectorsKey) || replayMap.getBoolean(vectorsKey)) {
                            replayOptions.e.add("com.horcrux.svg.SvgView");
                        }
                    }
                }
            }
            experimental.a = replayOptions;
            sentryAndroidOptions.getReplayController().f(new io.sentry.react.f());
        }
        // The before-send callback is installed on every call, whatever keys the map holds.
        sentryAndroidOptions.setBeforeSend(new androidx.camera.core.t(sentryModule, sentryAndroidOptions, 6));
        // Only an explicit false removes the uncaught-exception, ANR and NDK integrations; a
        // missing key or true keeps them.
        if (readableMap.hasKey("enableNativeCrashHandling") && !readableMap.getBoolean("enableNativeCrashHandling")) {
            List integrations = sentryAndroidOptions.getIntegrations();
            Iterator it = integrations.iterator();
            while (it.hasNext()) {
                io.sentry.V integration = (io.sentry.V) it.next();
                if ((integration instanceof UncaughtExceptionHandlerIntegration) || (integration instanceof AnrIntegration) || (integration instanceof NdkIntegration)) {
                    integrations.remove(integration);
                }
            }
        }
        io.sentry.react.b.k.d(y1.INFO, String.format("Native Integrations '%s'", new Object[]{sentryAndroidOptions.getIntegrations()}));
        // The holder is updated only when a current activity exists and differs from the stored
        // one. A WeakReference keeps the holder from holding the activity alive.
        io.sentry.android.core.v activityHolder = io.sentry.android.core.v.b;
        Activity currentActivity = sentryModule.a.getCurrentActivity();
        if (currentActivity != null) {
            Reference activityReference = activityHolder.a;
            if (activityReference == null || activityReference.get() != currentActivity) {
                activityHolder.a = new WeakReference<>(currentActivity);
            }
        }
    }

    @Override
    public final Object d(androidx.concurrent.futures.c.a completer) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Registers an F callback on B with executor d_3, and F receives the completer to
            // finish the future. The returned string is the debug tag of the future.
            case 0:
                ((androidx.camera.video.E) first).B.k(new F((androidx.camera.video.E.d) second, (androidx.camera.video.E) first, completer), ((androidx.camera.video.E) first).d_3);
                return "videoEncodingFuture";
            default:
                Surface surface = (Surface) second;
                TextureViewImpl textureViewImpl = (TextureViewImpl) first;
                g0.a("TextureViewImpl", "Surface set on Preview.");
                // The completer completes with whatever result the request's callback delivers.
                textureViewImpl.h.a(surface, androidx.camera.core.impl.utils.executor.a.a(), result -> completer.b(result));
                // Builds a label such as "provideSurface[request=<h> surface=<surface>]" as the
                // future's debug tag.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder = stringBuilder.append("provideSurface[request=");
                String surfaceLabel = " surface=";
                stringBuilder.append(textureViewImpl.h).append(surfaceLabel).append(surface).append("]");
                return stringBuilder.toString();
        }
    }

    @Override
    public final Object execute() {
        ((com.google.android.datatransport.runtime.scheduling.jobscheduling.j) this.first).c.C((Iterable) this.second);
        return null;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        // Passes both captured functions and the input to helper m, and any IOException from them
        // propagates.
        return org.apache.commons.io.function.b.m((IOFunction) this.first, (IOFunction) this.second, input);
    }

    @Override
    public final void accept(Object hint) {
        // Forwards the captured r and file together with the hint, cast to io.sentry.hints.k, to
        // the static helper d.
        io.sentry.r.d((io.sentry.r) this.first, (File) this.second, (io.sentry.hints.k) hint);
    }

    @Override
    public final void f(Object listenerObject, com.google.android.exoplayer2.util.m flags) {
        com.google.android.exoplayer2.analytics.P collector = (com.google.android.exoplayer2.analytics.P) this.first;
        com.google.android.exoplayer2.analytics.Q listener = (com.google.android.exoplayer2.analytics.Q) listenerObject;
        com.google.android.exoplayer2.analytics.Q.b events = (com.google.android.exoplayer2.analytics.Q.b) flags;
        SparseArray<com.google.android.exoplayer2.analytics.Q.a> eventTimes = collector.d;
        SparseArray<com.google.android.exoplayer2.analytics.Q.a> eventTimesOut = events.b;
        // Clearing first stops entries from a previous dispatch from remaining in the output
        // array.
        eventTimesOut.clear();
        int index = 0;
        // Copies, for each flag key, the stored event time from the collector's d into events.b
        // under the same key. For flag keys {3, 7}, b ends with entries 3 and 7 taken from d.
        while (true) {
            SparseBooleanArray flagArray = events.a;
            if (index >= flagArray.size()) {
                break;
            }
            // The bounds condition passed to h.d holds for every index the loop reaches.
            androidx.core.content.res.h.d(index >= 0 && index < flagArray.size());
            int keyAt = flagArray.keyAt(index);
            com.google.android.exoplayer2.analytics.Q.a eventTime = eventTimes.get(keyAt);
            // fails fast when no event time is stored for the flag
            eventTime.getClass();
            eventTimesOut.append(keyAt, eventTime);
            index++;
        }
        // The listener is called only after the output array is fully filled.
        listener.J();
    }

    /**
     * Each andThen and compose overload passes this object and its argument to a different helper
     * of org.apache.commons.io.function.b.
     */
    @Override
    public final IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.b.a(this, consumer);
    }

    @Override
    public final IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.b.b(this, consumer);
    }

    @Override
    public final IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.b.f(this, function);
    }

    @Override
    public final IOFunction andThen(Function function) {
        return org.apache.commons.io.function.b.c(this, function);
    }

    @Override
    public final IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.b.g(this, supplier);
    }

    @Override
    public final IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.b.d(this, function);
    }

    @Override
    public final IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.b.h(this, supplier);
    }

    @Override
    public final IOFunction compose(Function function) {
        return org.apache.commons.io.function.b.e(this, function);
    }

    @Override
    public final void c(io.reactivex.internal.operators.single.a.a_2 emitter) {
        // Runs the controller's static initiatePaymentLambda with the captured payment model and
        // the single's emitter.
        UpiRazorpayController.initiatePaymentLambda((UpiRazorpayController) this.first, (InitiatePaymentDataModel) this.second, emitter);
    }
}
