// Stand-in for firebase-perf's FirebasePerfUrlConnection (firebase-perf is not served here):
// instrument hands the connection back unchanged, recording nothing.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
