/*
 * Gathers many device signals from a FingerprintSignalCollector and sends them as one ProbeRequest
 * to the configured endpoints. collectSignals reads three groups of stored Long values, several
 * mapped and lazily built values, device info, location, media, hash, connectivity, context and
 * telephony probes. Each probe becomes a Signal with a status of present, missing or an error
 * kind. Probe failures are recorded as one of these statuses instead of ending collection. The
 * finished list is built once, before any network call, and reused for every endpoint attempt
 * until one returns a ProbeSuccess.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import androidx.camera.video.s
import com.facebook.yoga.b_2
import com.zalmeza.android.fingerprint.signal_providers.a_2
import com.zalmeza.android.fpjs_pro.RequestError
import com.paytm.pgsdk.n

/**
 * Holds request settings that are fixed for the life of the instance; collectSignals only reads
 * them, so one instance can serve repeated collections.
 */
class SignalCollector2(
    val client: n,
    endpoints: ArrayList<String>,
    val sdkVersion: String,
    val platformName: String,
    val debugEnabled: Boolean,
    val extraSignals: List<Pair<String, String>>,
) {
    /**
     * This is the same ArrayList object, viewed as read-only, so later changes the caller makes to
     * the ArrayList show up in the endpoint loop.
     */
    val endpoints: List<String> = endpoints

    /**
     * Returns the first ProbeSuccess from client, or the last endpoint's failure if none succeeds,
     * or a ProbeFailure holding a fresh RequestError when endpoints is empty.
     */
    fun collectSignals(
        fingerprintSignalCollector: FingerprintSignalCollector,
        settings: Map<String, String?>,
        requestId: String
    ): ProbeState {
        // The helper is used only for the three stored-value reads below.
        val helper = fingerprintSignalCollector.helper

        // On success the stored pair is rebuilt element by element, and a ProbeFailure is passed
        // on as it is; the result is cast to a nullable pair of nullable Longs, so storedPair or
        // either element may be null.
        val storedPair = s.j(
            when (val stored = helper.readValues(V4.c.a())) {
                is ProbeSuccess -> ProbeSuccess(Pair(stored.value.first, stored.value.second))
                is ProbeFailure -> stored
            }
        ) as Pair<Long?, Long?>?
        // Status of a signal whose value was collected or is absent.
        val present: SignalStatus = ValuePresent
        val missing: SignalStatus = ValueMissing
        // Each element's status is present only when its stored Long is non-null; a stored pair
        // (5, null) gives the texts "5" and null with statuses present and missing, and a null
        // storedPair makes both missing.
        val pairSignals = Pair(
            TupleSignal(storedPair?.first?.toString(), if (storedPair?.first == null) missing else present, 2),
            StoredPairSignal(
                Z1.c.a(),
                storedPair?.second?.toString(),
                if (storedPair?.second == null) missing else present
            )
        )

        // Same pattern as the pair read, for three stored Longs, with each position wrapped in a
        // different signal type.
        val storedTriple = s.j(
            when (val stored = helper.readValues(i.c.a())) {
                is ProbeSuccess -> ProbeSuccess(Triple(stored.value.first, stored.value.second, stored.value.third))
                is ProbeFailure -> stored
            }
        ) as Triple<Long?, Long?, Long?>?
        val tripleSignals = Triple(
            ValueSignal(storedTriple?.first?.toString(), if (storedTriple?.first == null) missing else present, 2),
            KeyedSignal(
                z0.c.a(),
                storedTriple?.second?.toString(),
                if (storedTriple?.second == null) missing else present
            ),
            StoredValueSignal(
                M0.c.a(),
                storedTriple?.third?.toString(),
                if (storedTriple?.third == null) missing else present
            )
        )

        // A third stored read whose first and third values use TupleSignal and OptionalSignal with
        // trailing arguments 3 and 4, while the pair and triple reads above pass 2.
        val extraStoredTriple = s.j(
            when (val stored = helper.readValues(j5.c.a())) {
                is ProbeSuccess -> ProbeSuccess(Triple(stored.value.first, stored.value.second, stored.value.third))
                is ProbeFailure -> stored
            }
        ) as Triple<Long?, Long?, Long?>?
        val extraTripleSignals = Triple(
            TupleSignal(
                extraStoredTriple?.first?.toString(),
                if (extraStoredTriple?.first == null) missing else present,
                3
            ),
            ResultSignal(
                k1.c.a(),
                extraStoredTriple?.second?.toString(),
                if (extraStoredTriple?.second == null) missing else present
            ),
            OptionalSignal(
                extraStoredTriple?.third?.toString(),
                if (extraStoredTriple?.third == null) missing else present,
                4
            )
        )

        // These collector members are read once here and shared by the probes in the list below.
        val signals = fingerprintSignalCollector.signals
        val scheduler = fingerprintSignalCollector.scheduler
        val locationSource = fingerprintSignalCollector.locationSource
        val options = fingerprintSignalCollector.options
        val contextHolder = fingerprintSignalCollector.contextHolder
        val telephonyHolder = fingerprintSignalCollector.telephonyHolder
        // Given to location and settings checks that fail with their primary error kind.
        val errorStatus: SignalStatus = ErrorStatus.primary

        // listOf evaluates every entry now, top to bottom, so all probes finish before the first
        // endpoint is contacted; the list order is the order the signals take in each request.
        val signalsList: List<Signal> = listOf(
            b_2.a(signals?.o?.value, g.c.a(), n4.d, r0.d),
            b_2.a(signals?.p?.value, J.c.a(), y4.d, r0.d),
            b_2.a(signals?.q?.value, Z.c.a(), K4.d, r0.d),
            b_2.a(signals?.r?.value, n0.c.a(), X4.d, r0.d),
            b_2.a(signals?.t?.value, V2.c.a(), W3.d, g4.d),
            b_2.a(signals?.u?.value, m2.c.a(), P2.d, a3(l3.d, 0)),
            b_2.a(signals?.w?.value, x2.c.a(), P2.d, a3(y3.d, 0)),
            b_2.a(signals?.x?.value, A0.c.a(), l5.d, r0.d),
            b_2.a(signals?.y?.value, N0.c.a(), l.d, r0.d),
            b_2.a(signals?.z?.value, K2.c.a(), P2.d, a3(J3.d, 0)),
            b_2.a(signals?.A?.value, x1.c.a(), z.d, r0.d),
            b_2.a(signals?.B?.value, L1.c.a(), O.d, r0.d),
            b_2.a(signals?.C?.value, Y1.c.a(), ZeroIntPredicate, r0.d),
            b_2.b(fingerprintSignalCollector.collectSignal(a_2.STABLE), g3.c.a()),
            b_2.b(fingerprintSignalCollector.collectSignal(a_2.OPTIMAL), t3.c.a()),
            b_2.b(fingerprintSignalCollector.collectSignal(a_2.UNIQUE), E3.c.a()),
            fingerprintSignalCollector.buildSignalsPayload(),
            run {
                // The lazy value is read once per block; only an empty primary list marks the
                // signal missing, and the empty list is still sent as the value.
                val lazyValues = fingerprintSignalCollector.lazyProvider
                val value = lazyValues.value
                val status = if (lazyValues.value.primaryList.isEmpty()) missing else present
                NamedSignal(i4.c.a(), value.primaryList, status)
            },
            run {
                val lazyValues = fingerprintSignalCollector.lazyProvider
                val value = lazyValues.value
                val status = if (lazyValues.value.secondaryList.isEmpty()) missing else present
                OptionalSignal(t4.c.a(), value.secondaryList, status)
            },
            run {
                // getDeviceInfo is called twice in each of these blocks, once for the value and
                // once for the status check.
                val value = fingerprintSignalCollector.getDeviceInfo().intValue
                val status = if (fingerprintSignalCollector.getDeviceInfo().intValue == null) missing else present
                KeyedSignal(F4.c.a(), value, status)
            },
            run {
                val value = fingerprintSignalCollector.getDeviceInfo().firstFlag
                val status = if (fingerprintSignalCollector.getDeviceInfo().firstFlag == null) missing else present
                KeyedSignal(S4.c.a(), value, status)
            },
            run {
                val value = fingerprintSignalCollector.getDeviceInfo().secondFlag
                val status = if (fingerprintSignalCollector.getDeviceInfo().secondFlag == null) missing else present
                ValueSignal(g5.c.a(), value, status)
            },
            run {
                // With no extracted URL the resolver is never called and the signal is sent as
                // missing with a null value.
                val url = fingerprintSignalCollector.extractedUrl
                val resolved = if (url != null) {
                    val resolver = fingerprintSignalCollector.resolver
                    s.k(s.e(1000L, q1(resolver, url)), ResolvedValue(null)) as ResolvedValue?
                } else {
                    null
                }
                val resolvedText = resolved?.value
                // Both null and empty text count as missing; resolvedText is still sent as it is,
                // so empty text reaches the request with status missing.
                val status = if (!resolved?.value.isNullOrEmpty()) present else missing
                NamedSignal(f.c.a(), resolvedText, status)
            },
            pairSignals.first,
            pairSignals.second,
            tripleSignals.first,
            tripleSignals.second,
            tripleSignals.third,
            extraTripleSignals.first,
            extraTripleSignals.second,
            extraTripleSignals.third,
            run {
                // Null or empty log text marks this signal missing.
                val logs = s.j(s.h(B(fingerprintSignalCollector.logger, 2))) as String?
                val status = if (!logs.isNullOrEmpty()) present else missing
                KeyedSignal(I.c.a(), logs, status)
            },
            run {
                val value = s.j(s.h(E0.d)) as String?
                OptionalSignal(value, if (!value.isNullOrEmpty()) present else missing, 2)
            },
            run {
                val value = s.k(s.e(1000L, q3.d), "") as String?
                ValueSignal(value, if (!value.isNullOrEmpty()) present else missing, 0)
            },
            run {
                // Any raw failure of the enabled check is replaced by LocationCheckFailed, which
                // maps to missing below.
                val enabledState = s.f(
                    when (val checked = s.h(I0(locationSource, 0))) {
                        is ProbeSuccess -> checked
                        is ProbeFailure -> ProbeFailure(LocationCheckFailed)
                    }
                )
                // Each location error kind gets its own status: primary error, secondary error,
                // unavailable or missing; the failure's error must be a LocationCheckError for the
                // cast to hold.
                when (enabledState) {
                    is ProbeSuccess -> OptionalSignal(enabledState.value as Boolean, present)
                    is ProbeFailure -> OptionalSignal(
                        null as Boolean?,
                        when (enabledState.error as LocationCheckError) {
                            PrimaryLocationError -> errorStatus
                            SecondaryLocationError -> ErrorStatus.secondary
                            LocationUnavailable -> ValueUnavailable
                            LocationCheckFailed -> missing
                        }
                    )
                }
            },
            run {
                // Same pattern as the enabled check, with a raw failure replaced by
                // SettingsCheckFailed.
                val settingsState = s.f(
                    when (val checked = s.h(S0(locationSource))) {
                        is ProbeSuccess -> checked
                        is ProbeFailure -> ProbeFailure(SettingsCheckFailed)
                    }
                )
                when (settingsState) {
                    is ProbeSuccess -> TupleSignal(settingsState.value as Boolean, present)
                    is ProbeFailure -> TupleSignal(
                        null as Boolean?,
                        when (settingsState.error as SettingsCheckError) {
                            // Only the primary settings error maps to an error status; the other
                            // kind means missing.
                            SettingsPrimaryError -> errorStatus
                            SettingsCheckFailed -> missing
                        }
                    )
                }
            },
            when (val files = s.h(L0(0))) {
                is ProbeSuccess -> EntriesSignal(
                    (files.value as List<MediaStoreEntry>).map {
                        // Each media entry becomes a two-key map of its name and flag; a failed
                        // listing sends null with status missing.
                        mapOf(n1.c.a() to it.name, D0.c.a() to it.flag)
                    },
                    present,
                    0
                )
                is ProbeFailure -> EntriesSignal(null, missing, 0)
            },
            run {
                // Each raw string has its regex matches replaced, is split into lines with blank
                // ones dropped, and is rejoined; if the replacement leaves "x\n \ny", the blank
                // middle line is dropped and x and y are joined.
                val hashes = when (val raw = s.h(T1.d)) {
                    is ProbeSuccess -> try {
                        // distinct drops strings that become equal after normalising and keeps the
                        // first occurrence of each, in order.
                        ProbeSuccess(
                            (raw.value as List<String>).map { x ->
                                x.replace(Regex(P1.c.a()), q2.c.a())
                                    .lines().filter { it.isNotBlank() }
                                    .joinToString(J4.c.a())
                            }.distinct()
                        )
                    } catch (e: Throwable) {
                        // Any throw during the cast, regex building or joining becomes a
                        // ProbeFailure, so the signal is missing instead of collection stopping.
                        ProbeFailure(e)
                    }
                    is ProbeFailure -> raw
                }
                when (hashes) {
                    is ProbeSuccess -> ResultSignal(hashes.value as List<*>, present)
                    is ProbeFailure -> ResultSignal(null as List<*>?, missing)
                }
            },
            run {
                // Marked present regardless of what values come back.
                val values = fingerprintSignalCollector.reactContext.b(options)
                NamedSignal(F3.c.a(), values, present)
            },
            run {
                val connectivity = fingerprintSignalCollector.connectivity
                val scanEntries = runCatching {
                    // When collectLocation is off, this throw makes runCatching a failure, so
                    // neither the scan nor the location read runs.
                    if (!options.collectLocation) throw Exception()
                    val entries = connectivity.scan()
                    val current = ConnectivityScanner.toEntry(
                        s.k(s.e(1000L, s3(connectivity, 0)), null) as Location?,
                        Y2.c.a()
                    )
                    // listOfNotNull drops a null current entry, so a missing location adds nothing
                    // to the scanned entries.
                    entries + listOfNotNull(current)
                }
                // Each entry becomes a two-key map of its name and value.
                val entryMaps = (s.k(s.g(scanEntries), emptyList<ScanEntry>()) as List<ScanEntry>).map {
                    mapOf(
                        B2.c.a() to it.name,
                        c0.c.a() to it.value
                    )
                }
                // Status is present even when no entries were gathered.
                ValueSignal(S3.c.a(), entryMaps, present)
            },
            run {
                val kinds = s.k(s.e(1000L, t(contextHolder, 0)), emptyList<ContextKind>()) as List<ContextKind>
                // Each context kind becomes a code, primary 0 and secondary 1; the kinds
                // [SecondaryContext, PrimaryContext] give [1, 0].
                val codes = kinds.map { context ->
                    when (context) {
                        PrimaryContext -> 0
                        SecondaryContext -> 1
                    }
                }
                // Status is present even for an empty code list.
                NamedSignal(c4.c.a(), codes, present)
            },
            when (val carrierName = s.h(B(telephonyHolder, 1))) {
                is ProbeSuccess -> ValueSignal(carrierName.value as String, present)
                is ProbeFailure -> ValueSignal(null as String?, missing)
            },
            when (val simState = s.h(Q(telephonyHolder, 1))) {
                is ProbeSuccess -> {
                    // SIM states map to codes 0 to 3 in the order absent, ready, locked, other; a
                    // failed read sends null with status missing.
                    val code = when (simState.value as SimState) {
                        SimAbsent -> 0
                        SimReady -> 1
                        SimLocked -> 2
                        SimOther -> 3
                    }
                    ResultSignal(code as Int?, present)
                }
                is ProbeFailure -> ResultSignal(null as Int?, missing)
            },
            when (val carrierId = s.h(h0(telephonyHolder, 1))) {
                is ProbeSuccess -> OptionalSignal(carrierId.value as String, present, 0)
                is ProbeFailure -> OptionalSignal(null as String?, missing, 0)
            },
            when (val scheduled = s.h(e3(scheduler))) {
                is ProbeSuccess -> TupleSignal((scheduled.value as Number).toInt() as Int?, present)
                is ProbeFailure -> TupleSignal(null as Int?, missing)
            },
            fingerprintSignalCollector.state(),
            fingerprintSignalCollector.locationInfo(),
            fingerprintSignalCollector.cachedToken()
        )

        // Each of these three values is sent as its own request field and also feeds resolution
        // below.
        val androidSecureAccessibilityServices = fingerprintSignalCollector.collectMapped(Y3.d)
        val androidPhysicalDisplaySize = fingerprintSignalCollector.collectMapped(B4.d)
        val androidPhysicalRefreshRate = fingerprintSignalCollector.collectMapped(a5.d)
        // resolution takes the first non-null of display size, refresh rate and accessibility
        // services, in that order; it is null only when all three are null.
        val resolution = (androidPhysicalDisplaySize
            ?: androidPhysicalRefreshRate
            ?: androidSecureAccessibilityServices)

        // Each endpoint is tried in turn until one of them succeeds.
        var resultSignal: ProbeState = ProbeFailure(RequestError())
        for (endpoint in endpoints) {
            // A failed attempt is overwritten by the next one, so only the last endpoint's failure
            // survives the loop.
            if (resultSignal is ProbeSuccess) {
                break
            }
            // Every attempt sends the same signalsList, settings and requestId; only the endpoint
            // string differs between attempts.
            resultSignal = client.a(
                ProbeRequest(
                    endpoint,
                    sdkVersion,
                    androidSecureAccessibilityServices,
                    androidPhysicalDisplaySize,
                    androidPhysicalRefreshRate,
                    resolution,
                    signalsList,
                    settings,
                    platformName,
                    debugEnabled,
                    extraSignals,
                    requestId
                )
            )
        }
        return resultSignal
    }
}
