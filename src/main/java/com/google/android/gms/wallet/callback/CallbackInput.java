/*
 * A parcelable envelope for one callback: an integer type and its payload as a byte array. It is
 * written as SafeParcel tags 1 and 2 and read back by CallbackInputCreator.
 */
package com.google.android.gms.wallet.callback;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "CallbackInputCreator")
public class CallbackInput extends AbstractSafeParcelable implements ReflectedParcelable {

  /**
   * The type of callback being performed.
   */
  @SafeParcelable.Field(id = 1)
  public int type;

  /**
   * The corresponding data for this callback, serialized as byte array.
   */
  @SafeParcelable.Field(id = 2)
  public byte[] data;

  private CallbackInput() {
  }

  /**
   * CallbackInputCreator uses this constructor before assigning type and data, so the argument is
   * ignored.
   */
  public CallbackInput(int unused) {
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // The type is written even when it is 0, so a reader sees 0, which
    // BasePaymentDataCallbacksService rejects. A null data array is omitted.
    SafeParcelWriter.writeInt(parcel, 1, type);
    SafeParcelWriter.writeByteArray(parcel, 2, data, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<CallbackInput> CREATOR = new CallbackInputCreator();

}
