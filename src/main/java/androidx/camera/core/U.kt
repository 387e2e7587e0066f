/*
 * A Runnable that uses a_4 to pick one action on b_3, first casting b_3 to the type that branch
 * expects. Most branches are a single call. Branch 2 tears down an audio recorder only from two
 * states. Branch 12 restores a replay: it reads the stored replay id, parses the key=value lines
 * of the ".ongoing_segment" file, validates them, rebuilds the replay from its cached frames,
 * hands the resulting segment to the hub and then calls integration.k with the id, or with "" on
 * any path that fails.
 */
package androidx.camera.core

import android.media.ImageReader
import android.os.Build
import com.cashfree.pg.core.api.view.CFNetworkImageView
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.google.android.exoplayer2.ui.PlayerControlView
import com.swmansion.gesturehandler.core.GestureHandler
import io.sentry.D1
import io.sentry.android.replay.ReplayIntegration
import io.sentry.y1
import java.io.File
import java.io.StringReader
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList
import views.ViewToggle

class U(@JvmField val b_3: Any?, @JvmField val a_4: Int) : Runnable {
    override fun run() {
        when(a_4) {
            0 -> {
                val callback = b_3 as Y.i
                // The callback is given an ImageCaptureException with code 0 and no cause.
                callback.b(ImageCaptureException("Request is canceled", 0, null))
            }
            1 -> (b_3 as ImageReader).close()
            2 -> {
                val internal = b_3 as androidx.camera.video.internal.b
                // Only ordinals 0 and 1 lead to the teardown below. Any other ordinal leaves the
                // object as it is.
                when (internal.f_3.ordinal) {
                    0, 1 -> {
                        internal.b(null)
                        val audioRecord = internal.d_3
                        // The compat call is only made on API 29 (Q) and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            androidx.camera.video.internal.compat.d.c(audioRecord, internal.b_3)
                        }
                        // The recorder is released after the compat call and before internal.d()
                        // and the switch to RELEASED.
                        audioRecord.release()
                        internal.d()
                        internal.c(androidx.camera.video.internal.b.e.RELEASED)
                    }
                }
            }
            3 -> {
                val encoder = b_3 as androidx.camera.video.internal.encoder.p
                // v is set before u is checked, so it is recorded even when u is false and stop is
                // skipped.
                encoder.v = true
                if (encoder.u) {
                    encoder.e_3.stop()
                    encoder.j()
                }
            }
            4 -> (b_3 as androidx.camera.video.internal.encoder.h).a()
            5 -> {
                b_3 as androidx.room.s
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            6 -> CFNetworkImageView.c(b_3 as CFNetworkImageView)
            7 -> CashfreeNativeCheckoutActivity.w(b_3 as CashfreeNativeCheckoutActivity)
            8 -> CFDropSeamlessActivity.x(b_3 as String)
            9 -> (b_3 as PlayerControlView).k()
            10 -> (b_3 as com.google.android.exoplayer2.ui.x).l()
            11 -> {
                val handler: GestureHandler = b_3 as com.swmansion.gesturehandler.core.a
                handler.l()
            }
            12 -> {
                // Restores the replay of a previous session from its persisted ongoing segment
                val integration = b_3 as ReplayIntegration
                // The id comes from "replay.json" in the ".scope-cache" directory. A null result
                // ends in k("").
                val replayId = io.sentry.cache.b.b(integration.b_3, ".scope-cache", "replay.json", String::class.java, null) as String?
                if (replayId != null) {
                    val replay = io.sentry.protocol.r(replayId)
                    // An id equal to r.b is handled like a missing one.
                    if (replay != io.sentry.protocol.r.b) {
                        val options = integration.b_3
                        val replayDir = io.sentry.android.replay.j.a.a(options, replay)
                        val ongoingSegmentFile = File(replayDir, ".ongoing_segment")
                        val c: io.sentry.android.replay.d?
                        if (!ongoingSegmentFile.exists()) {
                            options.logger.d(y1.DEBUG, "No ongoing segment found for replay: %s", replay)
                            io.sentry.util.b.a(replayDir)
                            c = null
                        } else {
                            val values = LinkedHashMap<String, String>()
                            ongoingSegmentFile.bufferedReader(Charsets.UTF_8).use { reader ->
                                reader.lineSequence().forEach { line ->
                                    val (key, value) = line.split("=", limit = 2)
                                    values[key] = value
                                }
                            }
                            // toIntOrNull yields null for missing or non-numeric values, which the
                            // check below rejects.
                            val height = values["config.height"]?.toIntOrNull()
                            val width = values["config.width"]?.toIntOrNull()
                            val frameRate = values["config.frame-rate"]?.toIntOrNull()
                            val bitRate = values["config.bit-rate"]?.toIntOrNull()
                            val segmentId = values["segment.id"]?.toIntOrNull()
                            val segmentTimestamp: Date? = try {
                                // A missing timestamp is parsed as the empty string. Any exception
                                // from parsing turns into null.
                                io.sentry.i.j(values["segment.timestamp"] ?: "")
                            } catch (e: Throwable) {
                                null
                            }
                            val replayType: D1.b? = try {
                                // valueOf throws for a name that matches no constant, including a
                                // missing type, so that case also becomes null.
                                D1.b.valueOf(values["replay.type"] ?: "")
                            } catch (e: Throwable) {
                                null
                            }
                            // A segment id of -1 is rejected just like a missing one.
                            if (height == null || width == null || frameRate == null || bitRate == null ||
                                segmentId == null || segmentId == -1 || segmentTimestamp == null || replayType == null
                            ) {
                                options.logger.d(y1.DEBUG, "Incorrect segment values found for replay: %s, deleting the replay", replay)
                                io.sentry.util.b.a(replayDir)
                                c = null
                            } else {
                                // Width is passed before height, with both scale factors set to
                                // 1.0.
                                val recorderConfig = io.sentry.android.replay.v(width, height, 1.0f, 1.0f, frameRate, bitRate)
                                val cache = io.sentry.android.replay.j(options, replay, recorderConfig)
                                cache.e()?.listFiles(io.sentry.android.replay.g(cache))
                                val frames = cache.h
                                if (frames.isEmpty()) {
                                    options.logger.d(y1.DEBUG, "No frames found for replay: %s, deleting the replay", replay)
                                    io.sentry.util.b.a(replayDir)
                                    c = null
                                } else {
                                    // The frames must be sorted before first() and last() are read
                                    // below.
                                    frames.sortWith(io.sentry.android.replay.h())
                                    // Only SESSION replays keep the stored segment id. Every other
                                    // type starts again at 0.
                                    val segmentNumber = if (replayType == D1.b.SESSION) segmentId else 0
                                    // Buffered replays start at their first stored frame
                                    val timestamp: Date = if (replayType == D1.b.SESSION) {
                                        segmentTimestamp
                                    } else {
                                        io.sentry.i.i(frames.first().b)
                                    }
                                    // The duration spans from the start timestamp to the last
                                    // frame, plus one frame interval. For example, a last frame at
                                    // 10000, a timestamp of 7000 and a frame rate of 2 give 3000 +
                                    // 500 = 3500. 1000 / frameRate is integer division.
                                    val duration = frames.last().b - timestamp.time + 1000 / frameRate
                                    val recordingJson = values["replay.recording"]
                                    // A missing recording, or one with a null list, gives no
                                    // events. The events are sorted with i before they are stored
                                    // in d.
                                    val events = if (recordingJson != null) {
                                        val recording = options.serializer.b(StringReader(recordingJson), io.sentry.H0::class.java)
                                        (if (recording?.b_3 != null) LinkedList(recording.b_3!!) else null) ?: emptyList()
                                    } else {
                                        emptyList()
                                    }
                                    val screenAtStart = values["replay.screen-at-start"]
                                    c = io.sentry.android.replay.d(
                                        recorderConfig, cache, timestamp, segmentNumber, duration, replayType,
                                        screenAtStart, events.sortedWith(io.sentry.android.replay.i())
                                    )
                                }
                            }
                        }

                        // Only a rebuilt replay leads to a segment and to k being called with its
                        // id. Every failed path calls k with "".
                        if (c != null) {
                            // The breadcrumbs come from "breadcrumbs.json". The as? cast gives
                            // null if the stored value is not a List.
                            val breadcrumbs = io.sentry.cache.b.b(integration.b_3, ".scope-cache", "breadcrumbs.json", List::class.java, io.sentry.e.a()) as? List<io.sentry.e>
                            val segment = io.sentry.android.replay.capture.y.a.a(integration.c_3, integration.b_3, c.e, c.c, replay, c.d, c.a.b, c.a.a_4, c.f, c.b, c.a.e, c.g, breadcrumbs, LinkedList(c.h))

                            // Results of any other type skip the capture, but k is still called
                            // with the replay id.
                            if (segment is io.sentry.android.replay.capture.y.b.a) {
                                val hint = io.sentry.util.c.a(ReplayIntegration.a())
                                val hub = integration.c_3
                                // With no hub, nothing is sent.
                                if (hub != null) {
                                    hint.f = segment.b
                                    hub.x(segment.a, hint)
                                }
                            }
                            integration.k(replayId)
                        } else {
                            integration.k("")
                        }
                    } else {
                        integration.k("")
                    }
                } else {
                    integration.k("")
                }
            }
            else -> {
                val toggle = b_3 as ViewToggle
                // 8 is View.GONE and 0 is View.VISIBLE, so the outgoing view is hidden before the
                // incoming view is shown.
                toggle.outgoingView.setVisibility(8)
                toggle.incomingView.setVisibility(0)
            }
        }
    }
}
