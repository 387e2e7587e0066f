/*
 * Gathers static wrappers that forward to single platform calls: a FrameMetrics reading, an ICU
 * time format, a new comparator-ordered PriorityQueue, an incomplete CompletableFuture and ICU
 * format, collator and locale-builder settings.
 */
package androidx.appcompat.app;

import android.icu.text.DateFormat;
import android.icu.text.DecimalFormat;
import android.icu.text.RuleBasedCollator;
import android.icu.util.ULocale;
import android.view.FrameMetrics;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.CompletableFuture;

public final class p {
    public static long a(FrameMetrics frameMetrics) {
        // The metric id is passed through as given.
        return frameMetrics.getMetric(10);
    }

    public static DateFormat c(ULocale uLocale) {
        return DateFormat.getTimeInstance(0, uLocale);
    }

    public static PriorityQueue k(Comparator comparator) {
        // A null comparator makes the queue fall back to natural ordering.
        return new PriorityQueue(comparator);
    }

    public static CompletableFuture l() {
        // The future stays incomplete until a caller completes it.
        return new CompletableFuture();
    }

    public static void o(DecimalFormat decimalFormat) {
        // Negative numbers lose their prefix text.
        decimalFormat.setNegativePrefix("");
    }

    public static void q(RuleBasedCollator ruleBasedCollator) {
        // Upper-case letters sort before lower-case ones of the same letter.
        ruleBasedCollator.setUpperCaseFirst(true);
    }

    public static void r(ULocale.Builder builder, String languageTag) {
        builder.setLanguageTag(languageTag);
    }
}
