/*
 * Acts as three kinds of callback in one class, and the meaning of source and key depends on the
 * method called. As a GMS RemoteCall, it writes key as a string into a Binder parcel for the
 * client's service. As a play-core provider, it builds an O0 from two providers. readGservicesFlag
 * reads one flag through a cache on a shared object, guarded by that object's lock. The companion
 * turns a Location into a LocationRecord. Each method casts source and key to its own types, so
 * calling one on an adapter built for another throws ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.internal.measurement.zzgt
import java.util.ArrayList
import java.util.HashMap

class ServiceAdapter(val source: Any?, val key: Any?) :
    RemoteCall<com.google.android.gms.internal.auth_api_phone.i, com.google.android.gms.tasks.g<Void>>,
    com.google.android.play.core.assetpacks.internal.l {

    /**
     * The writes follow Binder order: the interface token first, then the key string, then the
     * callback binder built around completionSource, before transaction code 2 is sent through C0.
     */
    @Throws(RemoteException::class)
    override fun accept(
        client: com.google.android.gms.internal.auth_api_phone.i,
        completionSource: com.google.android.gms.tasks.g<Void>
    ) {
        val requestValue = key as String?
        val gmsClient: BaseGmsClient<*> = client
        val service = gmsClient.service as com.google.android.gms.internal.auth_api_phone.f
        val callback = com.google.android.gms.internal.auth_api_phone.a_2(completionSource)
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.b)
        parcel.writeString(requestValue)
        // static read of the parcel helper class
        com.google.android.gms.internal.auth_api_phone.e.a
        parcel.writeStrongBinder(callback)
        service.C0(2, parcel)
    }

    /**
     * a() is called on the source provider right away, while the key provider is only wrapped in m
     * and then k here, not called.
     */
    override fun a(): Any {
        val created = (source as com.google.android.play.core.assetpacks.internal.n).a()
        val provider = key as com.google.android.play.core.assetpacks.internal.n
        val providerWrapper = com.google.android.play.core.assetpacks.internal.m(provider)
        val lazyWrapper = com.google.android.play.core.assetpacks.internal.k(providerWrapper)
        return com.google.android.play.core.assetpacks.O0(created as com.google.android.play.core.assetpacks.H?, lazyWrapper)
    }

    /**
     * Returns the cached or freshly read string for key, or null, and throws IllegalStateException
     * when the holder has no ContentResolver. The cache fields on h2.a are touched only under its
     * monitor; the single-key read alone runs unlocked.
     */
    fun readGservicesFlag(): Any? {
        val holder = source as com.google.android.gms.internal.measurement.u2
        val key2 = key as String?
        val contentResolver: ContentResolver? = holder.a.contentResolver
        val gservices = com.google.android.gms.internal.measurement.h2.a as com.google.android.gms.internal.measurement.k2
        if ((contentResolver) == null) {
            throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
        }
        var snapshot: Any? = null
        synchronized((gservices)) {
            // The first call creates the map and registers an observer. A later call that finds
            // flag a set clears every map, drops the bulk-load mark h and issues a new g token.
            if ((gservices.b) == null) {
                (gservices.a).set(false)
                (gservices.b) = HashMap(16, 1.0f)
                (gservices.g) = java.lang.Object()
                (contentResolver).registerContentObserver(
                    com.google.android.gms.internal.measurement.g2.a,
                    true,
                    com.google.android.gms.internal.measurement.m2(gservices)
                )
            } else if (((gservices.a).getAndSet(false))) {
                (gservices.b).clear()
                (gservices.c).clear()
                (gservices.d).clear()
                (gservices.e).clear()
                (gservices.f).clear()
                (gservices.g) = java.lang.Object()
                (gservices.h) = false
            }
            snapshot = (gservices.g)
            if ((gservices.b).containsKey(key2)) {
                val s = (gservices.b)[key2]
                // A stored null counts as a hit, so a key already known to be absent is not
                // queried again.
                return if (s != null) s else null
            }
            for (prefix in gservices.i) {
                // A null key throws here when any prefix exists. Keys under a prefix are answered
                // only from the bulk load, never by the single-key query below.
                if ((key2!!).startsWith(prefix!!)) {
                    if ((gservices.h)) {
                        return null
                    }
                    // load every flag under the known prefixes at once
                    val prefixes = (gservices.i)
                    try {
                        val options = com.google.android.gms.internal.measurement.o0(1)
                        val map = com.google.android.gms.internal.measurement.l2.b(
                            contentResolver,
                            prefixes,
                            options
                        )
                        // Keys already present in maps c to f are removed from the loaded map
                        // before it is merged into b.
                        if (!(map).isEmpty()) {
                            val keySet = (map).keys
                            keySet.removeAll((gservices.c).keys)
                            keySet.removeAll((gservices.d).keys)
                            keySet.removeAll((gservices.e).keys)
                            keySet.removeAll((gservices.f).keys)
                        }
                        if (!(map).isEmpty()) {
                            if ((gservices.b).isEmpty()) {
                                (gservices.b) = map
                            } else {
                                (gservices.b).putAll(map)
                            }
                        }
                        (gservices.h) = true
                    } catch (e: zzgt) {
                    }
                    // On zzgt, h stays false, so the next prefixed lookup retries the load; the
                    // answer still comes from whatever b already holds.
                    if ((gservices.b).containsKey(key2)) {
                        val s2 = (gservices.b)[key2]
                        return if (s2 != null) s2 else null
                    }
                    return null
                }
            }
        }
        var str: String?
        try {
            // Runs outside the lock; a zzgt failure returns null without caching, so the key is
            // read again next time.
            str = com.google.android.gms.internal.measurement.l2.a(contentResolver, key2)
        } catch (e: zzgt) {
            return null
        }
        if ((str != null) && str.equals(null)) {
            str = null
        }
        synchronized((gservices)) {
            // For example, this call takes token T1 and a reset during the unlocked read installs
            // T2; the identity check then fails and the now stale value is not stored.
            if (snapshot === (gservices.g)) {
                (gservices.b).put(key2, str)
            }
        }
        return if (str != null) str else null
    }

    companion object {
        /**
         * Returns null for a null location. Otherwise each part of the record is computed inside
         * runCatching, so a thrown exception becomes a failed Result instead of escaping.
         */
        @JvmStatic
        fun lookupLocation(adapter: ServiceAdapter, location: Location?, sourceName: String?, maxResults: Int): LocationRecord? {
            var record: LocationRecord? = null
            if (location != null) {
                val countryCodesResult = androidx.camera.video.s.g(runCatching {
                    val holder = adapter.source as androidx.viewpager2.widget.d
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val geocoder = holder.c as Geocoder?
                    val addresses = geocoder!!.getFromLocation(latitude, longitude, maxResults)
                    // Up to maxResults addresses are asked for, and those without a country code
                    // are skipped. A null geocoder or a null address list throws inside
                    // runCatching.
                    val list = ArrayList<String>()
                    for (address: Address? in addresses!!) {
                        val countryCode = address?.countryCode
                        if (countryCode != null) {
                            list.add(countryCode)
                        }
                    }
                    list
                })
                com.facebook.yoga.b_2.e(countryCodesResult)
                val list = androidx.camera.video.s.k(countryCodesResult, emptyList<String>()) as List<String>
                val mockResult = androidx.camera.video.s.g(runCatching {
                    // isMock exists only from API 31, so older releases use isFromMockProvider.
                    if (Build.VERSION.SDK_INT < 31) location.isFromMockProvider else location.isMock
                })
                com.facebook.yoga.b_2.e(mockResult)
                val isMock = androidx.camera.video.s.k(mockResult, false) as Boolean
                // Both clocks count nanoseconds since boot, so dividing by 1000000 gives
                // milliseconds: a fix taken 2500000000 ns ago yields 2500.
                val ageResult = androidx.camera.video.s.g(runCatching {
                    (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1000000
                })
                com.facebook.yoga.b_2.e(ageResult)
                val ageMillis = (androidx.camera.video.s.k(ageResult, 0L) as Number).toLong()
                record = LocationRecord(list, isMock, sourceName, ageMillis)
            }
            return record
        }
    }
}
