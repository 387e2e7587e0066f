/*
 * Groups a volatile last Location, a CountDownLatch of count one and a com.facebook.common.disk.a
 * instance, all created per holder.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;

import java.util.concurrent.CountDownLatch;

public final class LocationHolder {
    /**
     * Declared volatile so a Location written by one thread is seen by threads that read it later.
     */
    public volatile Location lastLocation;
    /**
     * With a count of one, a single countDown releases every thread that waits on it.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final com.facebook.common.disk.a diskCache = new com.facebook.common.disk.a();
}
