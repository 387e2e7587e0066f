/*
 * Holds one payment card's description, network, details, integer card class and billing address,
 * written as a SafeParcel object with tags 1 to 5. CardInfoCreator reads the same tags back, and
 * PaymentData2 nests this object as its field 2.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.identity.intents.model.UserAddress;

@SafeParcelable.Class(creator = "CardInfoCreator")
public final class CardInfo extends AbstractSafeParcelable {

  @SafeParcelable.Field(id = 1)
  public String description;

  @SafeParcelable.Field(id = 2)
  public String cardNetwork;

  @SafeParcelable.Field(id = 3)
  public String cardDetails;

  @SafeParcelable.Field(id = 4)
  public int cardClass;

  @SafeParcelable.Field(id = 5)
  public UserAddress billingAddress;

  public CardInfo() {
  }

  /**
   * CardInfoCreator calls this constructor and then assigns every field, so the argument is
   * ignored.
   */
  public CardInfo(int unused) {
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // beginObjectHeader returns the header position, and finishObjectHeader fills in the object's
    // length once every field is written. Null strings and a null address are left out because
    // writeNull is false, so a reader keeps its null defaults for them.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, description, false);
    SafeParcelWriter.writeString(parcel, 2, cardNetwork, false);
    SafeParcelWriter.writeString(parcel, 3, cardDetails, false);
    SafeParcelWriter.writeInt(parcel, 4, cardClass);
    SafeParcelWriter.writeParcelable(parcel, 5, billingAddress, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<CardInfo> CREATOR = new CardInfoCreator();
}
