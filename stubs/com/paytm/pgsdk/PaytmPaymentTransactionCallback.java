// Stand-in for the Paytm All-in-One SDK's callback interface (com.paytm.pgsdk, not on Maven Central).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle bundle);

    void networkNotAvailable();

    void onErrorProceed(String errorMsg);

    void someUIErrorOccurred(String errorMsg);

    void onErrorLoadingWebPage(int errorCode, String errorMessage, String failingUrl);

    void onTransactionCancel(String error, Bundle bundle);
}
