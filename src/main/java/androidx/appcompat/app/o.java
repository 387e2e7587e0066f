/*
 * Gathers static one-line wrappers, each passing its arguments straight to one platform call: ICU
 * calendar, time zone, number format and collator settings, a JobInfo delay, a RemoteViews
 * chronometer, a CompletableFuture handler and LocaleList equality. None of them keeps any state.
 */
package androidx.appcompat.app;

import android.app.job.JobInfo;
import android.icu.text.DecimalFormat;
import android.icu.text.RuleBasedCollator;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.os.LocaleList;
import android.widget.RemoteViews;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class o {
    public static String[] A(ULocale uLocale) {
        // Passing false as commonlyUsed asks for every calendar keyword value known for the
        // locale, not just the common ones.
        return Calendar.getKeywordValuesForLocale("ca", uLocale, false);
    }

    public static TimeZone g() {
        return TimeZone.getTimeZone("UTC");
    }

    public static void o(
            JobInfo.Builder jobInfoBuilder, long durationMs) {
        // The delay is in milliseconds and is passed on unchanged.
        jobInfoBuilder.setTriggerContentMaxDelay(durationMs);
    }

    public static void p(DecimalFormat decimalFormat) {
        // An empty suffix means positive numbers are formatted with no trailing text.
        decimalFormat.setPositiveSuffix("");
    }

    public static void r(RuleBasedCollator ruleBasedCollator) {
        ruleBasedCollator.setAlternateHandlingShifted(true);
    }

    public static void t(RemoteViews remoteViews, int viewId) {
        remoteViews.setChronometerCountDown(viewId, true);
    }

    public static void u(CompletableFuture future, BiFunction handler) {
        // The new stage that handle returns is dropped, so callers see only the handler's side
        // effects.
        future.handle(handler);
    }

    public static boolean y(Object localeList1, LocaleList localeList2) {
        // equals is called on localeList2, so localeList1 may be null or any object; either of
        // those gives false.
        return localeList2.equals(localeList1);
    }
}
