/*
 * Holds the shared app-locale state and a weak registry of delegates behind an abstract delegate
 * API that subclasses fill in. Locale lists flow between c_3 (in memory) and d_3 (last stored or
 * read) through H, guarded by lock i_2. o reads and caches whether locales are auto-stored, and H
 * does nothing unless it says so. The registry g_3 is pruned under lock h_3 by x and y. The nested
 * helpers wrap LocaleManager and LocaleList calls.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class j {
    /**
     * Executor that H hands an i task to through execute in its first branch.
     */
    public static final G.a_2 a = new G.a_2(new G.b_2());
    /**
     * Same value that i() returns by default.
     */
    public static final int b = -100;
    /**
     * In-memory locale list returned by k(); H fills it from d_3 when it is null and the stored
     * list is non-empty.
     */
    public static androidx.core.os.j c_3 = null;
    /**
     * Locale list last written or read through G; H compares c_3 against it to skip writing a
     * value that is already stored.
     */
    public static androidx.core.os.j d_3 = null;
    /**
     * Cache for o: null until the first lookup, then the metadata flag, or FALSE when the service
     * lookup fails.
     */
    public static Boolean e_3 = null;
    /**
     * While true, H schedules no task in its executor branch.
     */
    public static boolean f_3 = false;

    /**
     * Delegates are held weakly, so y drops entries whose referent is gone as well as the one
     * asked for.
     */
    public static final androidx.collection.b_2<WeakReference<j>> g_3 = new androidx.collection.b_2<WeakReference<j>>();
    /**
     * Lock for g_3, taken by both x and y; Java monitors are reentrant, so x can call y while
     * holding it.
     */
    public static final Object h_3 = new Object();
    /**
     * Lock for reads and writes of c_3 and d_3 inside H.
     */
    public static final Object i_2 = new Object();

    public abstract void m();
    public void E(int nightMode) {}
    public abstract void p(Configuration newConfig);
    public abstract void n();
    public abstract void q();
    public abstract void r();
    public abstract void s();
    public abstract void t();
    public abstract void u();
    public int i() {
        return -100;
    }
    /**
     * The default returns the context unchanged; subclasses may return a wrapped one.
     */
    public @NonNull Context d(@NonNull Context context) {
        return context;
    }
    public abstract void B(View v);
    public abstract void A(int resId);
    public abstract void c(View v, ViewGroup.LayoutParams lp);
    public abstract void C(View v, ViewGroup.LayoutParams lp);
    public abstract void F(CharSequence title);
    public Context g() {
        return null;
    }

    // Keeps the in-memory app locales and the persisted ones in sync when auto-storing is enabled.
    public static void H(Context context) {
        // The check comes first, so with auto-store off neither branch runs and no metadata lookup
        // is repeated after the first.
        if (!o(context)) {
            return;
        }
        // When androidx.core.os.a_2.c() is true, the work goes to executor a as an i task and the
        // locked branch below is skipped.
        if (androidx.core.os.a_2.c()) {
            if (!f_3) {
                a.execute(new i(context, 0));
            }
            return;
        }
        synchronized (i_2) {
            if (c_3 != null) {
                // Writes only on a change: if c_3 equals d_3, nothing is stored again.
                if (!c_3.equals(d_3)) {
                    d_3 = c_3;
                    G.a(context, c_3.a.a());
                }
            } else {
                // The stored list is read once; after that d_3 is non-null and later calls reuse
                // it.
                if (d_3 == null) {
                    d_3 = androidx.core.os.j.b(G.b(context));
                }
                // An empty stored list leaves c_3 null, so the next call ends here again without
                // rereading.
                if (d_3.a.isEmpty()) {
                    return;
                } else {
                    c_3 = d_3;
                }
            }
        }
    }
    public static @NonNull k e(@NonNull Activity activity, h callback) {
        // The activity is passed both as the first and the last argument, with null in the second
        // place.
        return new k(activity, null, callback, activity);
    }
    public abstract androidx.appcompat.view.b_2 G(@NonNull androidx.appcompat.view.b_2.a_2 callback);
    public abstract ActionBar l();
    public abstract void D(Toolbar toolbar);
    public abstract MenuInflater j();
    public abstract void v();
    public abstract void w();
    public abstract <T extends View> T f(int id);
    public abstract boolean z(int mode);
    public abstract k.d h();

    public static androidx.core.os.j k() {
        return c_3;
    }
    public static boolean o(Context context) {
        if (e_3 == null) {
            try {
                Bundle metaData = AppLocalesMetadataHolderService.a(context).metaData;
                if (metaData != null) {
                    e_3 = metaData.getBoolean("autoStoreLocales");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Log.d("AppCompatDelegate", "Checking for metadata for AppLocalesMetadataHolderService : Service not found");
                e_3 = Boolean.FALSE;
            }
        }
        return e_3;
    }
    public static void x(@NonNull j delegate) {
        synchronized (h_3) {
            y(delegate);
        }
    }

    // Removes the given delegate together with any cleared references.
    public static void y(@NonNull j delegate) {
        synchronized (h_3) {
            Iterator<WeakReference<j>> it = g_3.iterator();
            while (it.hasNext()) {
                j d = it.next().get();
                // Matches by identity, not equals, and also drops entries whose referent was
                // cleared.
                if (d == delegate || d == null) {
                    it.remove();
                }
            }
        }
    }

    public static final class b_2 {
        public static LocaleList a(Object localeManager) {
            // The argument must be a LocaleManager, or the cast throws ClassCastException.
            return ((LocaleManager) localeManager).getApplicationLocales();
        }

        public static void b(Object localeManager, LocaleList locales) {
            ((LocaleManager) localeManager).setApplicationLocales(locales);
        }
    }

    public static final class a_2 {
        public static LocaleList a(String list) {
            // Parses a comma-separated list of language tags.
            return LocaleList.forLanguageTags(list);
        }
    }
}
