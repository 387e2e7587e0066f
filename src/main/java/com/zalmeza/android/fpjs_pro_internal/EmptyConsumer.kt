/*
 * Accepts ClientOptions and leaves them unchanged, acting as a no-op callback.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.ClientOptions

internal object EmptyConsumer : (ClientOptions) -> Unit {
    override fun invoke(options: ClientOptions) {}
}
