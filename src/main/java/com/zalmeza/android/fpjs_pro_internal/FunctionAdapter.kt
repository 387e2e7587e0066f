package com.zalmeza.android.fpjs_pro_internal

/** Wraps either a zero- or single-argument lambda behind a common no-arg call site. */
internal class FunctionAdapter : () -> Any? {
    /**
     * 0 selects the supplier form and any other value the PauseHandler form; arg is cast back by
     * this tag, so both must be set together.
     */
    private val order: Int
    private val arg: Any?

    /** Wraps a function that takes no argument. */
    constructor(supplier: () -> Any?) {
        order = 0
        arg = supplier
    }

    /** Wraps a function that is called with [PauseHandler]. */
    constructor(function: (PauseHandler) -> Any?) {
        this.order = 1
        this.arg = function
    }

    /** Invokes the wrapped function; the no-argument form yields [Unit]. */
    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (order) {
            0 -> {
                val supplier = arg as () -> Any?
                supplier()
                Unit
            }

            else -> {
                val function = arg as (PauseHandler) -> Any?
                function(PauseHandler)
            }
        }
    }
}
