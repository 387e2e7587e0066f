package androidx.appcompat.app;

import android.icu.text.NumberFormat;
import android.icu.util.ULocale;
import android.view.FrameMetrics;

import java.util.concurrent.CompletableFuture;

import retrofit2.HttpException;

public final class r {
    public static long c(FrameMetrics frameMetrics) {
        return frameMetrics.getMetric(1);
    }

    public static void o(NumberFormat numberFormat) {
        numberFormat.setRoundingMode(4);
    }

    public static void r(ULocale.Builder builder, ULocale uLocale) {
        builder.setLocale(uLocale);
    }

    public static void s(ULocale.Builder builder, String keyword, String value) {
        builder.setUnicodeLocaleKeyword(keyword, value);
    }

    public static void v(CompletableFuture completableFuture, HttpException exception) {
        completableFuture.completeExceptionally(exception);
    }
}
