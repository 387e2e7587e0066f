/*
 * Assembles, in one constructor, everything a G0 instance exposes. Android system services and
 * values derived from the context are looked up first, and each lookup yields null instead of
 * failing. They are then wrapped in helper objects, several of which are grouped into aggregates
 * such as p3 and b3. Some values feed more than one helper: the LocationManager goes to both Q2
 * and q3, and the i5 path holder is stored in z and also given to the state store behind A. Every
 * field is final and assigned once at the end, and the statics F and G are shared by all
 * instances.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.StatFs;
import android.os.UserManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.IntRange;

public final class G0 {
    /**
     * Built once from fixed arguments and shared, so every G0 stores this same object in q rather
     * than one of its own.
     */
    public static final b6 F = new b6(false, 1500L, 30, 5000, false, 1500L, 30, 5000, true, true, 100L, 1, false, true);
    /**
     * Every G0 stores this same value in r.
     */
    public static final u4 G = u4.b;
    /**
     * The caller's entries list, stored by reference with no copy made here.
     */
    public final List a;
    public final String b_3;
    public final boolean c;
    public final List d;
    /**
     * Fields e through i hold the results of the null-on-failure lookups in the constructor, so
     * each of them may be null.
     */
    public final UserManager e;
    public final SensorManager f;
    public final PackageManager g;
    public final ContentResolver h;
    public final String i;
    public final com.facebook.common.disk.a j_2;
    public final String k;
    public final String l;
    /**
     * Taken from the static i0.a, so every instance shares the same range object.
     */
    public final IntRange m;
    public final androidx.camera.camera2.internal.compat.workaround.b n;
    /**
     * Aggregate of eight helpers, among them b5 built over an ActivityManager and a StatFs, and
     * wrappers over a SensorManager, an InputManager and a second ActivityManager.
     */
    public final p3 o;
    public final b3 p;
    public final b6 q;
    public final u4 r;
    public final a6 s_2;
    public final j6 t;
    public final B2 u;
    public final Q2 v;
    public final androidx.lifecycle.w w;
    public final u1 x;
    public final androidx.constraintlayout.core.motion.utils.d y;
    public final i5 z;
    /**
     * Wraps the h state store, which is the target type that L3's c and e cast to, so reading and
     * appending entries goes through this holder.
     */
    public final L3 A;
    public final com.airbnb.lottie.model.content.a B;
    public final d4 C;
    public final V0 D;
    public final v3 E;

    public G0(Context context, ArrayList entries, String tag, boolean enabled, List extras) {
        // Each lookup falls back to null when it fails.
        UserManager userManager = (UserManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new i(context, 0), 7),
                null);
        SensorManager sensorManager = (SensorManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new s(context, 0),
                7), null);
        PackageManager packageManager = (PackageManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L,
                new B(context, 0), 7), null);
        ContentResolver contentResolver = (ContentResolver) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L,
                new K(context, 0), 7), null);
        ConnectivityManager connectivityManager = (ConnectivityManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L,
                new androidx.work.o(context, 1), 7), null);
        String appInfo = (String) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new a0(context, 0), 7), null);
        LocationManager locationManager = (LocationManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L,
                new j0(context, 0), 7), null);
        TelephonyManager telephonyManager = (TelephonyManager) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L,
                new K(context, 1), 7), null);
        Geocoder geocoder = (Geocoder) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new a(context, 1), 7), null);
        String path = (String) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new a(context, 0), 7), null);
        com.facebook.common.disk.a disk = new com.facebook.common.disk.a();
        String key = d6.b.a();
        IntRange range = i0.a;
        androidx.camera.camera2.internal.compat.workaround.b workaround = new androidx.camera.camera2.internal.compat.workaround.b(2);
        com.bumptech.glide.load.engine.q engine = new com.bumptech.glide.load.engine.q(1);
        // A second lookup pattern: the object from yoga.b.g is kept only if it is not a kotlin.j.b
        // instance, otherwise null is used, so this ActivityManager may be null.
        Object activityResult = com.facebook.yoga.b.g(new o2(context, 1));
        kotlin.j.a resultCompanion = kotlin.j.b;
        ActivityManager activityManager = (ActivityManager) (activityResult instanceof kotlin.j.b ? null : activityResult);
        Object statResult = com.facebook.yoga.b.g(P2.d);
        StatFs statFs = (StatFs) (statResult instanceof kotlin.j.b ? null : statResult);
        Object dataStatResult = com.facebook.yoga.b.g(new r1(context, 1));
        StatFs dataStatFs = (StatFs) (dataStatResult instanceof kotlin.j.b ? null : dataStatResult);
        // b5 receives the ActivityManager and the StatFs from P2.d, and either of them may be null
        // at this point.
        b5 memory = new b5(activityManager, statFs, 0);
        Object sensorResult = com.facebook.yoga.b.g(new h2(context, 1));
        SensorManager motionSensorManager = (SensorManager) (sensorResult instanceof kotlin.j.b ? null : sensorResult);
        androidx.constraintlayout.core.motion.utils.d sensors = new androidx.constraintlayout.core.motion.utils.d(motionSensorManager);
        Object inputResult = com.facebook.yoga.b.g(new D2(context));
        InputManager inputManager = (InputManager) (inputResult instanceof kotlin.j.b ? null : inputResult);
        androidx.webkit.internal.f inputs = new androidx.webkit.internal.f(inputManager);
        androidx.constraintlayout.core.motion.utils.d contextHelper = new androidx.constraintlayout.core.motion.utils.d(context);
        M5 defaults = new M5(0);
        // This ActivityManager lookup is separate from the first one and feeds the L3 that goes
        // into p3, not into b5.
        Object processResult = com.facebook.yoga.b.g(new o2(context, 0));
        ActivityManager processActivityManager = (ActivityManager) (processResult instanceof kotlin.j.b ? null : processResult);
        L3 activityHolder = new L3(processActivityManager);
        com.google.firebase.perf.logging.b logging = new com.google.firebase.perf.logging.b(1);
        p3 collectors = new p3(engine, memory, sensors, inputs, contextHelper, defaults, activityHolder, logging);
        Object settingsResult = com.facebook.yoga.b.g(new p0(context));
        ContentResolver settingsResolver = (ContentResolver) (settingsResult instanceof kotlin.j.b ? null : settingsResult);
        androidx.constraintlayout.core.motion.utils.d settings = new androidx.constraintlayout.core.motion.utils.d(settingsResolver);
        Object secureResult = com.facebook.yoga.b.g(new h2(context, 0));
        ContentResolver secureResolver = (ContentResolver) (secureResult instanceof kotlin.j.b ? null : secureResult);
        androidx.webkit.internal.f secure = new androidx.webkit.internal.f(secureResolver);
        com.bumptech.glide.load.data.mediastore.a media = new com.bumptech.glide.load.data.mediastore.a(2);
        b3 settingsCollectors = new b3(settings, secure, media);
        b6 config = F;
        a6 network = new a6(context, connectivityManager);
        j6 tracker = new j6(0);
        B2 registry = new B2(0);
        // The same LocationManager, possibly null, is handed to both Q2 and q3.
        Q2 locationInfo = new Q2(context, locationManager);
        androidx.lifecycle.w lifecycle = new androidx.lifecycle.w(context);
        q3 geoInfo = new q3(context, locationManager, geocoder);
        // u1 receives the same androidx.lifecycle.w instance that is stored in field w, so both
        // refer to one object.
        u1 location = new u1(geoInfo, lifecycle);
        androidx.constraintlayout.core.motion.utils.d telephony = new androidx.constraintlayout.core.motion.utils.d(telephonyManager);
        i5 pathHolder = new i5(path);
        f6 store = new f6();
        String stateKey = m4.b.a();
        // Combines the i5 path holder (also kept in z) with a key from m4.b.a() and a new f6; the
        // L3 stored in A reads and writes entries through this store.
        androidx.camera.extensions.internal.h stateStore = new androidx.camera.extensions.internal.h(pathHolder, stateKey, store);
        L3 stateHolder = new L3(stateStore);
        com.airbnb.lottie.model.content.a content = new com.airbnb.lottie.model.content.a(2);
        com.bumptech.glide.load.data.mediastore.a mediaStore = new com.bumptech.glide.load.data.mediastore.a(3);
        d4 mediaHolder = new d4(mediaStore);
        com.bumptech.glide.manager.g glideManager = new com.bumptech.glide.manager.g(2);
        V0 managerHolder = new V0(glideManager);
        // v3 receives the PackageManager and the appInfo string, and either may be null if its
        // lookup failed.
        v3 packageInfo = new v3(packageManager, appInfo);
        a = entries;
        this.b_3 = tag;
        this.c = enabled;
        d = extras;
        e = userManager;
        f = sensorManager;
        g = packageManager;
        h = contentResolver;
        i = appInfo;
        j_2 = disk;
        // A fixed string constant, identical for every instance.
        k = "2.8.0";
        this.l = key;
        this.m = range;
        n = workaround;
        o = collectors;
        this.p = settingsCollectors;
        q = config;
        r = G;
        s_2 = network;
        t = tracker;
        this.u = registry;
        this.v = locationInfo;
        w = lifecycle;
        x = location;
        y = telephony;
        z = pathHolder;
        A = stateHolder;
        B = content;
        C = mediaHolder;
        D = managerHolder;
        E = packageInfo;
    }
}
