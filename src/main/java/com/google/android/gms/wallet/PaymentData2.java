/*
 * Bundles a payment result as a SafeParcel with tags 1 to 8: merchant id, a nested CardInfo,
 * shipping address, PaymentMethodToken, email, country code and two Bundles. PaymentDataCreator
 * reads the same tags back. BasePaymentDataCallbacksService decodes it from the byte payload of
 * callback type 1.
 */
package com.google.android.gms.wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.identity.intents.model.UserAddress;

@SafeParcelable.Class(creator = "PaymentDataCreator")
public final class PaymentData2 extends AbstractSafeParcelable {

  @SafeParcelable.Field(id = 1)
  public String merchantId;

  @SafeParcelable.Field(id = 2)
  public CardInfo cardInfo;

  @SafeParcelable.Field(id = 3)
  public UserAddress shippingAddress;

  @SafeParcelable.Field(id = 4)
  public PaymentMethodToken paymentMethodToken;

  @SafeParcelable.Field(id = 5)
  public String email;

  @SafeParcelable.Field(id = 6)
  public Bundle extraData;

  @SafeParcelable.Field(id = 7)
  public String countryCode;

  @SafeParcelable.Field(id = 8)
  public Bundle additionalData;

  public PaymentData2() {
  }

  /**
   * PaymentDataCreator calls this constructor and then assigns every field, so the argument is
   * ignored.
   */
  public PaymentData2(int unused) {
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // Nested parcelables write their own headers inside this object's span, so their sizes are
    // part of the length that finishObjectHeader records. Null fields, including null Bundles, are
    // omitted because writeNull is false.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, merchantId, false);
    SafeParcelWriter.writeParcelable(parcel, 2, cardInfo, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 3, shippingAddress, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 4, paymentMethodToken, flags, false);
    SafeParcelWriter.writeString(parcel, 5, email, false);
    SafeParcelWriter.writeBundle(parcel, 6, extraData, false);
    SafeParcelWriter.writeString(parcel, 7, countryCode, false);
    SafeParcelWriter.writeBundle(parcel, 8, additionalData, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<PaymentData2> CREATOR = new PaymentDataCreator();
}
