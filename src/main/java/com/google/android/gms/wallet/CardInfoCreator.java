/*
 * Rebuilds a CardInfo from a SafeParcel by reading tagged fields until the end offset given by the
 * object header. The order of fields in the parcel does not matter.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;

public final class CardInfoCreator implements Parcelable.Creator<CardInfo> {
  @Override
  public final CardInfo createFromParcel(Parcel parcel) {
    // This is the end position of this object; the loop stops there.
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String createString = null;
    String createString2 = null;
    String createString3 = null;
    UserAddress userAddress = null;
    // A field missing from the parcel keeps its default: null for the strings and the address, 0
    // for cardClass. A writer that held a null description omits tag 1, so the description comes
    // back null.
    int cardClass = 0;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      if (fieldId == 1) {
        createString = SafeParcelReader.createString(parcel, readHeader);
      } else if (fieldId == 2) {
        createString2 = SafeParcelReader.createString(parcel, readHeader);
      } else if (fieldId == 3) {
        createString3 = SafeParcelReader.createString(parcel, readHeader);
      } else if (fieldId == 4) {
        cardClass = SafeParcelReader.readInt(parcel, readHeader);
      } else if (fieldId != 5) {
        SafeParcelReader.skipUnknownField(parcel, readHeader);
      } else {
        userAddress = SafeParcelReader.createParcelable(parcel, readHeader, UserAddress.CREATOR);
      }
    }
    // Throws a parse error if the read position is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    CardInfo cardInfo = new CardInfo(0);
    cardInfo.description = createString;
    cardInfo.cardNetwork = createString2;
    cardInfo.cardDetails = createString3;
    cardInfo.cardClass = cardClass;
    cardInfo.billingAddress = userAddress;
    return cardInfo;
  }

  @Override
  public final CardInfo[] newArray(int i) {
    return new CardInfo[i];
  }
}
