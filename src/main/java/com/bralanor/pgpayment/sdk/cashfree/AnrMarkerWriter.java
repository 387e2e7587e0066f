/*
 * One class serving four callback interfaces, each method casting the two constructor objects to
 * different types. As a Sentry consumer it writes the last reported ANR timestamp to a marker
 * file. The other methods forward to subscribeInitiatePayment, delegate to an Apache Commons IO
 * helper, or drop a key under a lock once a Task completes. Calling a method that does not match
 * how the instance was built throws ClassCastException.
 */
package com.bralanor.pgpayment.sdk.cashfree;

import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.D;

import io.reactivex.t;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.AnrV2Integration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class AnrMarkerWriter implements t, Continuation, c.a_2, IOSupplier {
    public final Object first;
    public final Object second;

    public AnrMarkerWriter(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void accept(Object obj) {
        io.sentry.cache.a_2 cache = (io.sentry.android.core.cache.a_2) this.first;
        SentryOptions options = (SentryAndroidOptions) this.second;
        AnrV2Integration.b_2 hint = (AnrV2Integration.b_2) obj;
        int cacheConstant = io.sentry.android.core.cache.a_2.j_2;
        Long timestamp = hint.d;
        ILogger logger = options.getLogger();
        SentryLevel level = SentryLevel.DEBUG;
        logger.log(level, "Writing last reported ANR marker with timestamp %d", timestamp);
        SentryOptions cacheOptions = cache.a;
        String cacheDirPath = cacheOptions.getCacheDirPath();
        // With no cache directory configured, nothing is written and the skip is logged at DEBUG
        // only.
        if (cacheDirPath == null) {
            cacheOptions.getLogger().log(level, "Cache dir path is null, the ANR marker will not be written");
        } else {
            File file = new File(cacheDirPath, "last_anr_report");
            // A FileOutputStream opened without append truncates the file, so each call replaces
            // the previous timestamp; try-with-resources closes it even when the write fails.
            try (OutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(String.valueOf(timestamp).getBytes(io.sentry.cache.a_2.e_3));
                fileOutputStream.flush();
            } catch (Throwable th) {
                cacheOptions.getLogger().log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", th);
            }
        }
    }

    @Override
    public final void e(io.reactivex.internal.operators.single.a_2.a_3 emitter) {
        UPICashFreeControllerNew.subscribeInitiatePayment((UPICashFreeControllerNew) this.first, (InitiatePaymentDataModel) this.second, emitter);
    }

    @Override
    public final Object get() throws IOException {
        return org.apache.commons.io.function.b_2.p((IOFunction) this.first, (Supplier) this.second);
    }

    @Override
    public final Object then(Task task) {
        D d = (D) this.first;
        String str = (String) this.second;
        // The removal holds d's monitor so it cannot interleave with other code synchronized on d;
        // the task is returned unchanged so its result passes through.
        synchronized (d) {
            d.b.remove(str);
            return task;
        }
    }
}
