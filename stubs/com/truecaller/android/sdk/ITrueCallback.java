// Stand-in for the Truecaller SDK's profile callback (com.truecaller.android.sdk.ITrueCallback);
// the SDK is not served here.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
