/*
 * Runs one of two deferred jobs, chosen by an integer given at construction.
 */
package androidx.camera.video

/**
 * c is the object acted on, d the payload and b a timestamp; an a_4 of 0 forwards them to E.D, and
 * any other value runs the replay-capture update.
 */
class z(
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val b: Long,
    @JvmField val a_4: Int
) : Runnable {
    override fun run() {
        val timestamp = b
        val payload = d
        val owner = c
        when (a_4) {
            0 -> {
                (owner as E).D(payload as E.d, timestamp, 0, null)
                return
            }
            else -> {
                val capture = owner as io.sentry.android.replay.capture.u
                val function = payload as Function2<io.sentry.android.replay.j, Long, Unit>
                val cache = capture.i_2
                if (cache != null) {
                    function.invoke(cache, timestamp)
                }
                // elapsed is v's current reading minus the h value under t.experimental.a, and it
                // is handed to both k and v below.
                val elapsed = capture.v.a() - capture.t.experimental.a.h
                val currentCache = capture.i_2
                val screen: String?
                if (currentCache != null) {
                    // Whatever k leaves in screenRef becomes the screen; without a cache the
                    // screen is null.
                    val screenRef = kotlin.jvm.internal.Ref.ObjectRef<String?>()
                    kotlin.collections.w.s(currentCache.h, io.sentry.android.replay.k(elapsed, currentCache, screenRef))
                    screen = screenRef.element
                } else {
                    screen = null
                }
                val metric = capture.m
                // getAndSet swaps in the new screen atomically, and an r event with the old and
                // new values is sent only when they differ, e.g. null to null sends nothing.
                val andSet = metric.a_4.getAndSet(screen)
                if (andSet != screen) {
                    metric.a(io.sentry.android.replay.capture.r("replay.screen-at-start", andSet, screen, metric.`val$c`, "replay.screen-at-start"))
                }
                val segments = capture.x
                val removedFlag = kotlin.jvm.internal.Ref.BooleanRef()
                kotlin.collections.w.s(segments, io.sentry.android.replay.capture.v(elapsed, capture, removedFlag))
                // Renumber the remaining segments once some were dropped.
                if (removedFlag.element) {
                    // Example: if two segments remain, they get indexes 0 and 1, and each rrweb i
                    // event inside a segment gets that segment's index.
                    segments.forEachIndexed { index, o ->
                        val segment = o as io.sentry.android.replay.capture.y.b.a
                        segment.a.t = index
                        val events = segment.b.b_3
                        if (events != null) {
                            for (event in events) {
                                if (event is io.sentry.rrweb.i) {
                                    event.d = index
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
