/*
 * Adapts one object to two library callback interfaces: split-install hooks that prepare a class
 * loader from an APK, and a measurement value supplier. The install hooks ignore variant and hand
 * their arguments to library helpers. f() uses the variant fixed at construction to pick which
 * holder's get() result to read and which getter to call, so one class serves many suppliers.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public final class ConfigValueProvider implements com.google.android.gms.measurement.internal.M, com.google.android.play.core.splitinstall.internal.k {
    /**
     * Chooses the branch in f(): each of 2 through 9 maps to one holder and getter, and every
     * other value takes the default branch.
     */
    public final int variant;

    public ConfigValueProvider(int variant) {
        this.variant = variant;
    }

    @Override // com.google.android.play.core.splitinstall.internal.k
    public final boolean c(ClassLoader classLoader, File apkFile, File nativeLibraryDir, boolean flag) {
        // The boolean result comes straight from the library's o.b helper, which gets the class
        // loader, APK file, native library directory, flag, the literal "path" and two fresh
        // helper objects.
        return com.google.android.play.core.splitinstall.internal.o.b(classLoader, apkFile, nativeLibraryDir, flag, new com.google.android.gms.iid.b(11), "path", new com.bumptech.glide.manager.j(12));
    }

    @Override // com.google.android.play.core.splitinstall.internal.k
    public final void e(ClassLoader classLoader, HashSet hashSet) {
        // Hands the class loader and set to DexPathInjector.b together with a new helper object;
        // nothing is returned.
        DexPathInjector.b(classLoader, hashSet, new com.facebook.common.disk.a());
    }

    @Override // com.google.android.gms.measurement.internal.M
    public final Object f() {
        // Cases 4, 5, 6 and 8 all read the same L4 holder but call different getters; for example
        // variant 8 returns i() cast to int, while variant 5 returns c() unchanged.
        switch (variant) {
            case 2:
                List list3 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.R5) com.google.android.gms.internal.measurement.S5.b.get()).d();
            case 3:
                List list4 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.h5) com.google.android.gms.internal.measurement.i5.b.get()).f();
            case 4:
                List list5 = com.google.android.gms.measurement.internal.D.a;
                return (int) ((com.google.android.gms.internal.measurement.O4) com.google.android.gms.internal.measurement.L4.b.get()).m();
            case 5:
                List list6 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.O4) com.google.android.gms.internal.measurement.L4.b.get()).c();
            case 6:
                List list7 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.O4) com.google.android.gms.internal.measurement.L4.b.get()).y();
            case 7:
                List list8 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.n5) com.google.android.gms.internal.measurement.o5.b.get()).f();
            case 8:
                List list9 = com.google.android.gms.measurement.internal.D.a;
                return (int) ((com.google.android.gms.internal.measurement.O4) com.google.android.gms.internal.measurement.L4.b.get()).i();
            case 9:
                List list2 = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.d6) com.google.android.gms.internal.measurement.e6.b.get()).zzb();
            default:
                // Variant 0, 1 or any value outside 2 through 9 ends up here.
                List list = com.google.android.gms.measurement.internal.D.a;
                return ((com.google.android.gms.internal.measurement.E5) com.google.android.gms.internal.measurement.B5.b.get()).zzb();
        }
    }
}
