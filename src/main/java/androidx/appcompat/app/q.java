/*
 * Gathers static wrappers that forward to one platform call each: a FrameMetrics reading, HTML
 * parsing into Spanned text, and ICU format and collator settings. It also has the same LocaleList
 * equality helper as class o.
 */
package androidx.appcompat.app;

import android.icu.text.DecimalFormat;
import android.icu.text.RuleBasedCollator;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.view.FrameMetrics;

public final class q {
    public static long c(FrameMetrics frameMetrics) {
        // The metric id is passed through as given.
        return frameMetrics.getMetric(0);
    }

    public static Spanned m(String htmlText) {
        // The flags value is passed to fromHtml unchanged.
        return Html.fromHtml(htmlText, 0);
    }

    public static void r(DecimalFormat decimalFormat) {
        // Negative numbers lose their suffix text.
        decimalFormat.setNegativeSuffix("");
    }

    public static void s(RuleBasedCollator ruleBasedCollator) {
        ruleBasedCollator.setLowerCaseFirst(true);
    }

    public static boolean t(Object localeList1, LocaleList localeList2) {
        // Equality is asked of localeList2, so a null or non-LocaleList first argument gives
        // false.
        return localeList2.equals(localeList1);
    }
}
