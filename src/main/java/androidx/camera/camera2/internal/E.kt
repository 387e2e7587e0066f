/*
 * Runnable whose constructor fixes the branch: the camera constructor sets a to 0 and the
 * controller constructor sets it to 1. In both branches, b is the flag that gets applied.
 */
package androidx.camera.camera2.internal

/** Runnable that applies a captured flag to a camera or to an insets controller, selected by [a]. */
class E : Runnable {
    @JvmField val a: Int
    @JvmField val c: Any?
    @JvmField val b: Boolean

    constructor(c: G?, b: Boolean) {
        a = 0
        this.c = c
        this.b = b
    }

    constructor(b: Boolean, c: androidx.core.view.n0?) {
        a = 1
        this.b = b
        this.c = c
    }

    override fun run() {
        when (a) {
            0 -> {
                val camera = c as G
                camera.x = b
                // F(false) runs only when the flag is true and the camera is in PENDING_OPEN. A
                // false flag is just stored in x.
                if (b && camera.e == G.d.PENDING_OPEN) {
                    camera.F(false)
                }
            }
            else -> {
                val controller = c as androidx.core.view.n0
                // True calls a(1) on the controller, and false calls e(1) on its a field.
                if (b) {
                    controller.a(1)
                } else {
                    controller.a.e(1)
                }
            }
        }
    }
}
