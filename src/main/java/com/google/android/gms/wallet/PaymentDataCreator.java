/*
 * Rebuilds a PaymentData2 from a SafeParcel by reading tagged fields up to the object's end.
 * Nested objects are handed to the CardInfo, UserAddress and PaymentMethodToken creators.
 */
package com.google.android.gms.wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;

public final class PaymentDataCreator implements Parcelable.Creator<PaymentData2> {
  @Override
  public final PaymentData2 createFromParcel(Parcel parcel) {
    // This is the end offset of this object. Each nested createParcelable moves the position past
    // its child, so the loop resumes at the next sibling field.
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String createString = null;
    CardInfo cardInfo = null;
    UserAddress userAddress = null;
    PaymentMethodToken paymentMethodToken = null;
    String createString2 = null;
    Bundle bundle = null;
    String createString3 = null;
    Bundle bundle2 = null;
    // Tags may come in any order. A repeated tag overwrites the earlier value; for example, two
    // tag-5 entries leave the second email.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(readHeader)) {
        case 1:
          createString = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 2:
          cardInfo = SafeParcelReader.createParcelable(parcel, readHeader, CardInfo.CREATOR);
          break;
        case 3:
          userAddress = SafeParcelReader.createParcelable(parcel, readHeader, UserAddress.CREATOR);
          break;
        case 4:
          paymentMethodToken = SafeParcelReader.createParcelable(parcel, readHeader, PaymentMethodToken.CREATOR);
          break;
        case 5:
          createString2 = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 6:
          bundle = SafeParcelReader.createBundle(parcel, readHeader);
          break;
        case 7:
          createString3 = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 8:
          bundle2 = SafeParcelReader.createBundle(parcel, readHeader);
          break;
        // An unknown id, such as 9, is skipped by its size instead of failing the read.
        default:
          SafeParcelReader.skipUnknownField(parcel, readHeader);
          break;
      }
    }
    // Throws a parse error unless the position is exactly the end offset, which catches an
    // inconsistent size.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    // Any field whose tag was absent stays null on the result.
    PaymentData2 paymentData = new PaymentData2(0);
    paymentData.merchantId = createString;
    paymentData.cardInfo = cardInfo;
    paymentData.shippingAddress = userAddress;
    paymentData.paymentMethodToken = paymentMethodToken;
    paymentData.email = createString2;
    paymentData.extraData = bundle;
    paymentData.countryCode = createString3;
    paymentData.additionalData = bundle2;
    return paymentData;
  }

  @Override
  public final PaymentData2[] newArray(int i) {
    return new PaymentData2[i];
  }
}
