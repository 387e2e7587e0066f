/*
 * Pairs an integer code with a Parcelable payload, which the constructors set to either a
 * Messenger or an SdkOptionsDataBundle. The code is fixed; the payload can be replaced later.
 */
package com.google.android.gms.wallet.callback;

import android.os.Messenger;
import android.os.Parcelable;

import com.truecaller.android.sdk.oAuth.SdkOptionsDataBundle;

public final class CallbackMessage {
  public final int   code;
  public Parcelable  payload;

  public CallbackMessage(final Messenger messenger, final int code) {
    this.payload = messenger;
    this.code = code;
  }

  public CallbackMessage(final int code, final SdkOptionsDataBundle options) {
    this.code = code;
    this.payload = options;
  }
}
