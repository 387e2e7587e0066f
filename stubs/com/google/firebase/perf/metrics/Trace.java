// Stand-in for firebase-perf's Trace (firebase-perf is not served here): it only keeps its name
// and its start and stop times.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;
    private long startTimeMs = -1;
    private long stopTimeMs = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTimeMs = System.currentTimeMillis();
    }

    public void stop() {
        stopTimeMs = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }
}
