/*
 * Carries an integer selector that f switches on to read one value from a supplier held in a
 * static field, and also implements two callbacks that take a ClassLoader and forward their
 * arguments to static helpers. The selector is used only by f; b and d ignore it.
 */
package androidx.camera.camera2.internal.compat.workaround;

import com.facebook.imagepipeline.cache.A;
import com.google.android.gms.internal.measurement.B5;
import com.google.android.gms.internal.measurement.E5;
import com.google.android.gms.internal.measurement.L4;
import com.google.android.gms.internal.measurement.O4;
import com.google.android.gms.internal.measurement.R5;
import com.google.android.gms.internal.measurement.S5;
import com.google.android.gms.internal.measurement.d6;
import com.google.android.gms.internal.measurement.e6;
import com.google.android.gms.internal.measurement.h5;
import com.google.android.gms.internal.measurement.i5;
import com.google.android.gms.internal.measurement.n5;
import com.google.android.gms.internal.measurement.o0;
import com.google.android.gms.internal.measurement.o5;
import com.google.android.gms.measurement.internal.E;
import com.google.android.gms.measurement.internal.N;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public final class b_2
        implements N, com.google.android.play.core.splitinstall.internal.k {

    /**
     * Cases 3 through 10 pick specific branches in f; every other value falls to the default
     * branch, including the 0 left by the no-argument constructor.
     */
    public int a;

    public b_2(int i) {
        this.a = i;
    }

    @Override
    public boolean b(ClassLoader classLoader, File file, File file2, boolean z) {
        // Forwards all four arguments unchanged, adds two newly built helper objects and the
        // literal "path", and returns whatever the helper returns.
        return com.google.android.play.core.splitinstall.internal.o.c(
                classLoader, file, file2, z, new o0(9), "path",
                new com.bumptech.glide.load.data.mediastore.a_2(16));
    }

    @Override
    public void d(ClassLoader classLoader, HashSet hashSet) {
        com.facebook.soloader.n.g(classLoader, hashSet, new A());
    }

    /** Returns the flag value selected by {@link #a}. */
    @Override
    public Object f() {
        // Each branch calls get on a static supplier field and then one accessor. Cases 5 and 9
        // narrow the accessor's result to int before boxing, so callers receive an Integer there;
        // for example, a of 9 reads i() from the same supplier that cases 5, 6 and 7 use.
        switch (this.a) {
            case 3:
                List list3 = E.a;
                return ((R5) S5.b.get()).d();
            case 4:
                List list4 = E.a;
                return ((h5) i5.b.get()).f();
            case 5:
                List list5 = E.a;
                return (int) ((O4) L4.b.get()).m();
            case 6:
                List list6 = E.a;
                return ((O4) L4.b.get()).c();
            case 7:
                List list7 = E.a;
                return ((O4) L4.b.get()).y();
            case 8:
                List list8 = E.a;
                return ((n5) o5.b.get()).f();
            case 9:
                List list9 = E.a;
                return (int) ((O4) L4.b.get()).i();
            case 10:
                List list10 = E.a;
                return ((d6) e6.b.get()).zzb();
            default:
                List list = E.a;
                return ((E5) B5.b.get()).zzb();
        }
    }

    /**
     * Leaves a at 0, so f takes the default branch until a is reassigned.
     */
    public b_2() {
    }
}
