/*
 * A checked exception that carries the results gathered before a timeout, with the original
 * TimeoutException kept as its cause.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class CollectionTimeoutException extends Exception {
    public final List partialResults;

    public CollectionTimeoutException(ArrayList partialResults, TimeoutException timeoutException) {
        super(timeoutException);
        this.partialResults = partialResults;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return "";
    }
}
