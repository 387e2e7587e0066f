/*
 * Holds a transaction id and a Bundle of extras, written as SafeParcel tags 1 and 2.
 * BasePaymentDataCallbacksService decodes it through CREATOR from the bytes of callback type 2.
 */
package com.google.android.gms.wallet.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "IntermediatePaymentDataCreator")
public final class IntermediatePaymentData extends AbstractSafeParcelable {

  @SafeParcelable.Field(id = 1)
  public String transactionId;

  @SafeParcelable.Field(id = 2)
  public Bundle extras;

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // A null id or null extras is left out of the parcel because writeNull is false, so a reader
    // gets null back. The header records the object's length once both fields are written.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, transactionId, false);
    SafeParcelWriter.writeBundle(parcel, 2, extras, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<IntermediatePaymentData> CREATOR = new IntermediatePaymentDataCreator();
}
