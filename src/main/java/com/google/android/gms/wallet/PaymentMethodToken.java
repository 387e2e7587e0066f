/*
 * Carries an integer version and a token string as a SafeParcel. Tag 1 is reserved and never
 * written, so the data starts at tag 2. PaymentMethodTokenCreator reads it back.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "PaymentMethodTokenCreator")
@SafeParcelable.Reserved({1})
public final class PaymentMethodToken extends AbstractSafeParcelable {

  @SafeParcelable.Field(id = 2)
  public int version;

  @SafeParcelable.Field(id = 3)
  public String token;

  public PaymentMethodToken() {
  }

  // PaymentMethodTokenCreator calls this constructor and then assigns both fields, so the argument
  // is ignored.
  public PaymentMethodToken(int unused) {
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // The version int is always written, even when it is 0. A null token is omitted.
    SafeParcelWriter.writeInt(parcel, 2, version);
    SafeParcelWriter.writeString(parcel, 3, token, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<PaymentMethodToken> CREATOR = new PaymentMethodTokenCreator();
}
