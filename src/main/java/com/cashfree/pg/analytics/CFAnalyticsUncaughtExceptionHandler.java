/*
 * Becomes the process-wide default uncaught-exception handler as soon as its singleton is created,
 * keeping the handler that was installed before it. While isTracking is true, a crash is turned
 * into one CFLoggedExceptionValues entry per throwable in the cause chain. If any stack frame
 * belongs to the SDK package and a token is stored, a fatal CFLoggedException is saved through
 * AnalyticsUtil. Every crash, recorded or not, is then passed to the previous handler, or the
 * process exits when there was none.
 */
package com.cashfree.pg.analytics;

import androidx.annotation.NonNull;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;
import com.cashfree.pg.analytics.crash.CFLoggedException;
import com.cashfree.pg.analytics.crash.CFLoggedExceptionValues;
import com.cashfree.pg.analytics.crash.CFStackTraceFrame;
import com.cashfree.pg.analytics.persistence.CFPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class CFAnalyticsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler rootHandler;

    public boolean isTracking = false;

    public CFAnalyticsUncaughtExceptionHandler() {
        // The previous default must be read before this object replaces it; otherwise rootHandler
        // would point at this object and exitSystem would call back into itself.
        rootHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CFAnalyticsUncaughtExceptionHandler getInstance() {
        return CFAnalyticsUncaughtExceptionHandler.InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is built on the first getInstance call, and building it installs the handler. Any
     * call through getInstance, even stopExceptionTracking, therefore replaces the default
     * handler.
     */
    public static class InstanceHolder {
        public static final CFAnalyticsUncaughtExceptionHandler INSTANCE = new CFAnalyticsUncaughtExceptionHandler();
    }

    public void startExceptionTracking() {
        CFLogger.getInstance().d(CFAnalyticsUncaughtExceptionHandler.class.getSimpleName(), "startCapturing");
        isTracking = true;
    }

    public void stopExceptionTracking() {
        CFLogger.getInstance().d(CFAnalyticsUncaughtExceptionHandler.class.getSimpleName(), "stopCapturing");
        isTracking = false;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        if (isTracking) {

            long threadID = thread.getId();

            Throwable tempThrowable = throwable;
            List<CFLoggedExceptionValues> cfLoggedExceptionValuesList = new ArrayList<>();

            boolean isFromSdk = false;

            // Walks from the thrown exception down its causes, so a RuntimeException caused by an
            // IOException yields the list [RuntimeException, IOException].
            while(tempThrowable != null) {
                List<CFStackTraceFrame> cfStackTraceFrames = new ArrayList<>();

                for(StackTraceElement stackTraceElement : tempThrowable.getStackTrace()) {
                    CFStackTraceFrame cfStackTraceFrame = new CFStackTraceFrame(
                            stackTraceElement.getMethodName(),
                            stackTraceElement.getClassName(),
                            stackTraceElement.getFileName(),
                            stackTraceElement.getFileName(),
                            stackTraceElement.getLineNumber()
                    );

                    // One matching frame anywhere in the chain is enough to mark the whole crash
                    // as coming from the SDK.
                    if (cfStackTraceFrame.getModule().contains("com.cashfree.pg")) {
                        cfStackTraceFrame.setInApp(true);
                        isFromSdk = true;
                    }

                    cfStackTraceFrames.add(cfStackTraceFrame);
                }

                // getStackTrace puts the throw point at index 0; after reversing, the outermost
                // caller comes first and the throw point is last, which is the frame getCulprit
                // reads.
                Collections.reverse(cfStackTraceFrames);

                CFLoggedExceptionValues cfLoggedExceptionValues = new CFLoggedExceptionValues(
                        tempThrowable.getClass().getSimpleName(),
                        tempThrowable.getMessage(),
                        tempThrowable.getClass().getPackage() != null ? tempThrowable.getClass().getPackage().getName() : "unknown",
                        cfStackTraceFrames,
                        threadID
                );

                cfLoggedExceptionValuesList.add(cfLoggedExceptionValues);

                tempThrowable = tempThrowable.getCause();
            }

            // Without a stored token nothing is recorded, even for an SDK crash.
            String token = CFPersistence.getInstance().getToken();

            if (isFromSdk && token != null) {
                // Mark the last exception as non handled exception
                CFLoggedExceptionValues cfNonHandledException = cfLoggedExceptionValuesList.get(cfLoggedExceptionValuesList.size() - 1);
                // For [RuntimeException, IOException], the IOException (the deepest cause) is
                // flagged unhandled and supplies the culprit.
                cfNonHandledException.setHandled(false);

                CFLoggedException cfLoggedException = new CFLoggedException(
                        token,
                        listToJsonArray(cfLoggedExceptionValuesList).toString(),
                        Level.fatal.name(),
                        getCulprit(cfNonHandledException),
                        System.currentTimeMillis()
                );

                // No completion callback is passed, so nothing runs after the store.
                AnalyticsUtil.addExceptionEvent(
                        cfLoggedException,
                        null
                );
            }
        }

        // Call the previous exception handler
        exitSystem(thread, throwable);
    }

    /**
     * Converts each entry through IConversion.toJSON in list order; a null list gives an empty
     * array.
     */
    public final JSONArray listToJsonArray(List<CFLoggedExceptionValues> cfLoggedExceptionValuesList) {
        JSONArray jsonArray = new JSONArray();
        if (cfLoggedExceptionValuesList != null) {
            for (IConversion jsonObject: cfLoggedExceptionValuesList) {
                jsonArray.put(jsonObject.toJSON());
            }
        }
        return jsonArray;
    }

    /**
     * Precondition: the stack trace list is non-empty. It reads the last frame, the throw point
     * after reversal, and yields text of the form "module in function".
     */
    public final String getCulprit(CFLoggedExceptionValues cfLoggedExceptionValues) {
        int size = cfLoggedExceptionValues.getStacktraces().size();
        CFStackTraceFrame cfStackTraceFrame = cfLoggedExceptionValues.getStacktraces().get(size - 1);
        return cfStackTraceFrame.getModule() + " in " + cfStackTraceFrame.getFunction();
    }

    /**
     * Passes the crash on to the handler saved at construction; with none, the process ends with
     * exit status 10.
     */
    public final void exitSystem(@NonNull Thread thread, @NonNull Throwable throwable) {
        if (rootHandler != null) {
            rootHandler.uncaughtException(thread, throwable);
        } else {
            System.exit(10);
        }
    }
}
