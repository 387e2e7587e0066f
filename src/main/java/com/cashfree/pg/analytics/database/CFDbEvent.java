/*
 * Holds one USER_EVENT row as built by CFDatabaseService.getAllEvents. The token links the event
 * to its payment row, and the event also carries a name, network type, free-memory text, optional
 * extra parameters and a timestamp. toString prints every field, for logging.
 */
package com.cashfree.pg.analytics.database;

public final class CFDbEvent {

    public final String token;
    public final String name;
    public final String networkType;
    /**
     * Filled from the free_ram column.
     */
    public final String memoryAvailable;
    /**
     * Filled from extra_params, the only nullable USER_EVENT column, so this may be null.
     */
    public final String extraParameters;
    /**
     * Read from the INTEGER timestamp column; getAllEvents returns events in ascending order of
     * this value.
     */
    public final long timestamp;

    public CFDbEvent(String token,
              String name,
              String networkType,
              String memoryAvailable,
              String extraParameters,
              long timestamp) {
        this.token = token;
        this.name = name;
        this.networkType = networkType;
        this.memoryAvailable = memoryAvailable;
        this.extraParameters = extraParameters;
        this.timestamp = timestamp;
    }

    public String getExtraParameters() {
        return extraParameters;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "CFDbEvent{" +
                "token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", networkType='" + networkType + '\'' +
                ", memoryAvailable='" + memoryAvailable + '\'' +
                ", extraParameters='" + extraParameters + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

}
