/*
 * A Service that decodes each CallbackInput by its type. Type 1 carries a serialized PaymentData2
 * and type 2 a serialized IntermediatePaymentData. Subclasses supply the handler through
 * getHandler. Binding goes through the Messenger inherited from CallbackService.
 */
package com.google.android.gms.wallet.callback;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.RecentlyNonNull;

import com.zalmeza.android.fpjs_pro_internal.PaymentDataCallbacks;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.wallet.PaymentData2;

public abstract class BasePaymentDataCallbacksService extends CallbackService {

  @Override
  public final void onCreate() {
    super.onCreate();
  }

  @Override
  public final void handleCallback(@RecentlyNonNull final CallbackInput callbackInput) {
    // Type 0 is the field's default when tag 1 was absent from the parcel, so it is rejected
    // before dispatch.
    if (callbackInput.type == 0) {
      throw new IllegalStateException("Callback Types must be set");
    }

    getHandler();
    switch (callbackInput.type) {
      case 1:
        // A null data array gives null without calling the deserializer. Otherwise the bytes are
        // read back through PaymentData2.CREATOR.
        final PaymentData2 paymentData = callbackInput.data == null
            ? null
            : SafeParcelableSerializer.deserializeFromBytes(
                callbackInput.data, PaymentData2.CREATOR
            );
        // Ends in a NullPointerException.
        throw null;
      case 2:
        final IntermediatePaymentData intermediatePaymentData = callbackInput.data == null
            ? null
            : SafeParcelableSerializer.deserializeFromBytes(callbackInput.data, IntermediatePaymentData.CREATOR);
        // Ends in a NullPointerException.
        throw null;
      // Any type other than 1 and 2 ends here.
      default:
        throw new IllegalStateException("Unknown Callback Types");
    }
  }

  @RecentlyNonNull
  public abstract PaymentDataCallbacks getHandler();

  @Override
  @RecentlyNonNull
  public final IBinder onBind(@RecentlyNonNull final Intent intent) {
    return messenger.getBinder();
  }
}
