// Stand-in for the Truecaller SDK's shared profile (com.truecaller.android.sdk.TrueProfile): the
// signed payload and the phone number the app reads.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String payload;
    public String signature;
    public String signatureAlgorithm;
    public String phoneNumber;
}
