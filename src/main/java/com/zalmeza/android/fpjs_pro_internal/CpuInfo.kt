/*
 * Parsed CPU key-value pairs: one list for the whole chip and one list per processor. EMPTY has
 * neither.
 */
package com.zalmeza.android.fpjs_pro_internal

// Key = value
internal data class CpuInfo(
    val commonInfo: List<Pair<String, String>>,
    val perProcessorInfo: List<List<Pair<String, String>>>,
) {
    companion object {
        val EMPTY = CpuInfo(emptyList(), emptyList())
    }
}
