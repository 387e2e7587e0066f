/*
 * Holds thirteen immutable settings with value equality. equals compares every field. hashCode
 * mixes the same fields with the multiply-by-31 scheme, so equal instances always hash equally.
 * toString carries no field values.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SharedState (
    val config: Status,
    val enabled: Boolean,
    val timeoutMillis: Long,
    val retries: Int,
    val limit: Int,
    val verbose: Boolean,
    val intervalMillis: Long,
    val maxSize: Int,
    val threshold: Int,
    val active: Boolean,
    val paused: Boolean,
    val deadlineMillis: Long,
    val priority: Int
) {

    /**
     * Any new field has to go into both equals and hashCode. If it is added only to hashCode,
     * equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharedState) return false

        if (config != other.config) return false
        if (enabled != other.enabled) return false
        if (timeoutMillis != other.timeoutMillis) return false
        if (retries != other.retries) return false
        if (limit != other.limit) return false
        if (verbose != other.verbose) return false
        if (intervalMillis != other.intervalMillis) return false
        if (maxSize != other.maxSize) return false
        if (threshold != other.threshold) return false
        if (active != other.active) return false
        if (paused != other.paused) return false
        if (deadlineMillis != other.deadlineMillis) return false
        if (priority != other.priority) return false

        return true
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        // Booleans add 1 or 0. For example, config hash 5 with enabled true gives 31 * 5 + 1 = 156
        // before timeoutMillis is mixed in.
        result = 31 * result + (if (enabled) 1 else 0)
        // Long.hashCode folds the upper 32 bits into the lower ones, so values that differ only
        // above bit 31 can still hash differently.
        result = 31 * result + timeoutMillis.hashCode()
        result = 31 * result + retries
        result = 31 * result + limit
        result = 31 * result + (if (verbose) 1 else 0)
        result = 31 * result + intervalMillis.hashCode()
        result = 31 * result + maxSize
        result = 31 * result + threshold
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (if (paused) 1 else 0)
        result = 31 * result + deadlineMillis.hashCode()
        result = 31 * result + priority
        return result
    }

    /**
     * Always returns an empty string, so logs and debuggers show no settings.
     */
    override fun toString(): String {
        return ""
    }
}
