/*
 * The result of a callback: result code, error code, a byte payload and a message, written as
 * SafeParcel tags 1 to 4 and read back by CallbackOutputCreator. Outside callers get an instance
 * from builder, which hands an empty CallbackOutput to an OutputBuilder; the creator uses the int
 * constructor.
 */
package com.google.android.gms.wallet.callback;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.zalmeza.android.fpjs_pro_internal.OutputBuilder;
import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "CallbackOutputCreator")
public class CallbackOutput extends AbstractSafeParcelable implements ReflectedParcelable {

  @SafeParcelable.Field(id = 1)
  public int resultCode;

  @SafeParcelable.Field(id = 2)
  public int errorCode;

  /**
   * The corresponding data for this callback, serialized as byte array.
   */
  @SafeParcelable.Field(id = 3)
  public byte[] data;

  private CallbackOutput() {
  }

  public CallbackOutput(int unused) {
  }

  /**
   * Helper method to build the callback output.
   */
  public static OutputBuilder builder() {
    final CallbackOutput callbackOutput = new CallbackOutput();
    final OutputBuilder outputBuilder = new OutputBuilder();
    outputBuilder.callbackOutput = callbackOutput;
    return outputBuilder;
  }

  /**
   * This is tag 4 even though it is declared after builder. The parcel order follows
   * writeToParcel, not declaration order.
   */
  @SafeParcelable.Field(id = 4)
  public String message;

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Both codes are always written, even when 0. A null data array or a null message is omitted.
    SafeParcelWriter.writeInt(parcel, 1, resultCode);
    SafeParcelWriter.writeInt(parcel, 2, errorCode);
    SafeParcelWriter.writeByteArray(parcel, 3, data, false);
    SafeParcelWriter.writeString(parcel, 4, message, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<CallbackOutput> CREATOR = new CallbackOutputCreator();

}
