// Stand-in for the Paytm All-in-One SDK's TransactionManager (com.paytm.pgsdk, not on Maven Central).
// Neither the Paytm app nor Paytm's payment page can be reached here, so every transaction ends as
// cancelled (unpaid) through the callback, on the main thread as the SDK delivers it.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void startTransaction(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onTransactionCancel("Paytm is not available", null));
    }
}
