/*
 * Makes a filtered copy of a CpuInfo: the common section drops any pair whose key is "processor",
 * and each per-processor list drops "bogomips" and "cpu mhz". Keys are lower-cased before the
 * check, so "BogoMIPS" is removed too. The copy is built once in the constructor, and b() returns
 * it each time.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;

public final class CpuInfoFilter extends androidx.transition.w {
    public final CpuInfo filteredCpuInfo;

    public CpuInfoFilter(CpuInfo cpuInfo) {
        Iterable iterable = cpuInfo.commonInfo;
        ArrayList arrayList = new ArrayList();
        for (Object item : iterable) {
            Pair pair = (Pair) item;
            String str = (String) pair.a;
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the lower-casing the same whatever the device locale is.
            if (!ignoredKeys.contains(str.toLowerCase(locale))) {
                arrayList.add(pair);
            }
        }
        Iterable iterable2 = cpuInfo.perProcessorInfo;
        // The output keeps one list per processor in the original order, even when every pair of a
        // list is dropped and it ends up empty.
        ArrayList arrayList2 = new ArrayList(kotlin.collections.s.m(iterable2, 10));
        Iterator it = iterable2.iterator();
        while (it.hasNext()) {
            Iterable iterable3 = (Iterable) it.next();
            ArrayList arrayList3 = new ArrayList();
            for (Object obj : iterable3) {
                if (!ignoredCpuKeys.contains(((String) ((Pair) obj).a).toLowerCase(Locale.ROOT))) {
                    arrayList3.add(obj);
                }
            }
            arrayList2.add(arrayList3);
        }
        this.filteredCpuInfo = new CpuInfo(arrayList, arrayList2);
    }

    @Override // androidx.transition.w
    public final Object b() {
        return this.filteredCpuInfo;
    }

    public static final Set ignoredKeys;
    public static final Set ignoredCpuKeys;

    static {
        ignoredKeys = kotlin.collections.M.a("processor");
        ignoredCpuKeys = kotlin.collections.N.d(new String[]{"bogomips", "cpu mhz"});
    }
}
