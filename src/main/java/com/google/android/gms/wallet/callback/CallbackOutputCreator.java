/*
 * Reads a CallbackOutput from a SafeParcel until the header's end offset. Tags 1 and 2 become the
 * result and error codes, tag 3 the data bytes and tag 4 the message.
 */
package com.google.android.gms.wallet.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CallbackOutputCreator implements Parcelable.Creator<CallbackOutput> {
  @Override
  public final CallbackOutput createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    // i holds the result code (tag 1) and i2 the error code (tag 2). Both stay 0 when their tag is
    // absent, and the data and message stay null.
    int i = 0;
    byte[] createByteArray = null;
    String createString = null;
    int i2 = 0;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      if (fieldId == 1) {
        i = SafeParcelReader.readInt(parcel, readHeader);
      } else if (fieldId == 2) {
        i2 = SafeParcelReader.readInt(parcel, readHeader);
      } else if (fieldId != 3) {
        // Ids outside 1 to 4 are skipped by their encoded size.
        if (fieldId != 4) {
          SafeParcelReader.skipUnknownField(parcel, readHeader);
        } else {
          createString = SafeParcelReader.createString(parcel, readHeader);
        }
      } else {
        createByteArray = SafeParcelReader.createByteArray(parcel, readHeader);
      }
    }
    // Throws if reading stopped anywhere but the object's end.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    CallbackOutput callbackOutput = new CallbackOutput(0);
    callbackOutput.resultCode = i;
    callbackOutput.errorCode = i2;
    callbackOutput.data = createByteArray;
    callbackOutput.message = createString;
    return callbackOutput;
  }

  @Override
  public final CallbackOutput[] newArray(int i) {
    return new CallbackOutput[i];
  }
}
