/*
 * Reads a PaymentMethodToken back from a SafeParcel by scanning tags 2 and 3 up to the header's
 * end offset.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PaymentMethodTokenCreator implements Parcelable.Creator<PaymentMethodToken> {
  @Override
  public final PaymentMethodToken createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    // When its tag is absent, the version stays 0 and the token stays null.
    int i = 0;
    String createString = null;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      if (fieldId == 2) {
        i = SafeParcelReader.readInt(parcel, readHeader);
      } else if (fieldId != 3) {
        SafeParcelReader.skipUnknownField(parcel, readHeader);
      } else {
        createString = SafeParcelReader.createString(parcel, readHeader);
      }
    }
    // Throws if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    PaymentMethodToken paymentMethodToken = new PaymentMethodToken(0);
    paymentMethodToken.version = i;
    paymentMethodToken.token = createString;
    return paymentMethodToken;
  }

  @Override
  public final PaymentMethodToken[] newArray(int i) {
    return new PaymentMethodToken[i];
  }
}
