/*
 * Lifecycle observer that sets a.f to true on ON_START and false on ON_STOP, leaving it unchanged
 * for every other event.
 */
package androidx.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class b(
    @JvmField val a: c
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            a.f = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            a.f = false
        }
    }
}
