// Stand-in for firebase-perf's FirebasePerfOkHttpClient (firebase-perf is not served here):
// enqueue hands the call to OkHttp unchanged, recording nothing.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
