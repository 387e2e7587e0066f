/*
 * Pairs global and subscription timestamp strings; a response uses it for its first and last
 * sighting.
 */
package com.zalmeza.android.fpjs_pro

public data class Timestamp(
    val global: String,
    val subscription: String
)
