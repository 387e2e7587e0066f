/*
 * Reads a CallbackInput from a SafeParcel: tag 1 as the type and tag 2 as the byte payload. Any
 * other tag is skipped until the header's end offset.
 */
package com.google.android.gms.wallet.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CallbackInputCreator implements Parcelable.Creator<CallbackInput> {
  @Override
  public final CallbackInput createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    // The type stays 0 when tag 1 is missing, and BasePaymentDataCallbacksService rejects that.
    // The data stays null when tag 2 is missing.
    int i = 0;
    byte[] createByteArray = null;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      if (fieldId == 1) {
        i = SafeParcelReader.readInt(parcel, readHeader);
      } else if (fieldId != 2) {
        SafeParcelReader.skipUnknownField(parcel, readHeader);
      } else {
        createByteArray = SafeParcelReader.createByteArray(parcel, readHeader);
      }
    }
    // Throws if the read position is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    CallbackInput callbackInput = new CallbackInput(0);
    callbackInput.type = i;
    callbackInput.data = createByteArray;
    return callbackInput;
  }

  @Override
  public final CallbackInput[] newArray(int i) {
    return new CallbackInput[i];
  }
}
