/*
 * Builds a HashStore that receives one freshly made a_2 instance in both of its store slots.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CacheFactory : () -> HashStore {
    override fun invoke(): HashStore {
        val cache = androidx.databinding.a_2(1)
        return HashStore(cache, cache, false)
    }

    companion object {
        val instance = CacheFactory()
    }
}
