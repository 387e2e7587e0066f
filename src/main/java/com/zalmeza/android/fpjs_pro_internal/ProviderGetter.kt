package com.zalmeza.android.fpjs_pro_internal

/** Provides access to the startup probe instance. */
internal object ProviderGetter : () -> StartupProbe {
    /**
     * Looks up the instance on every call; nothing is cached here.
     */
    override fun invoke(): StartupProbe {
        return StartupProbe.getInstance()
    }
}
