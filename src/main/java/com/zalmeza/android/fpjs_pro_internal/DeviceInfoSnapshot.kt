/*
 * Holds file and range identifiers in fields that are each volatile, so a write on one thread is
 * visible to later reads on others. Setters are internal to the module. Updates that touch several
 * fields are not atomic as a group, so a reader can see a mix of old and new values. Equality and
 * hashing use all ten fields.
 */
package com.zalmeza.android.fpjs_pro_internal

/** Holds a set of values that may be updated from several threads. */
internal class DeviceInfoSnapshot(
    filePath: String? = null,
    fileContent: String? = null,
    stateSignature: Int?,
    startId: Long?,
    endId: Long? = null,
    targetId: Long? = null,
    offset: Long? = null,
    size: Long? = null,
    totalSize: Long? = null
) {
    @Volatile
    var filePath: String? = filePath
        internal set

    @Volatile
    var fileContent: String? = fileContent
        internal set

    @Volatile
    var stateSignature: Int? = stateSignature
        internal set

    /**
     * Not a constructor parameter; starts at 0 and changes only through the internal setter.
     */
    @Volatile
    var flags: Int = 0
        internal set

    @Volatile
    var startId: Long? = startId
        internal set

    @Volatile
    var endId: Long? = endId
        internal set

    @Volatile
    var targetId: Long? = targetId
        internal set

    @Volatile
    var offset: Long? = offset
        internal set

    @Volatile
    var size: Long? = size
        internal set

    @Volatile
    var totalSize: Long? = totalSize
        internal set


    /**
     * Returns false at the first field that differs; because every field is mutable, two snapshots
     * equal now may differ later.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfoSnapshot) return false

        if (filePath != other.filePath) return false
        if (fileContent != other.fileContent) return false
        if (stateSignature != other.stateSignature) return false
        if (flags != other.flags) return false
        if (startId != other.startId) return false
        if (endId != other.endId) return false
        if (targetId != other.targetId) return false
        if (offset != other.offset) return false
        if (size != other.size) return false
        if (totalSize != other.totalSize) return false

        return true
    }

    /**
     * Null fields hash to 0, so an all-null snapshot with flags 0 hashes to 0. Changing any field
     * changes the hash, so a snapshot mutated while in a set or used as a map key cannot be found
     * again.
     */
    override fun hashCode(): Int {
        var result = filePath.hashCode()
        result = 31 * result + fileContent.hashCode()
        result = 31 * result + stateSignature.hashCode()
        result = 31 * result + flags
        result = 31 * result + startId.hashCode()
        result = 31 * result + endId.hashCode()
        result = 31 * result + targetId.hashCode()
        result = 31 * result + offset.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + totalSize.hashCode()
        return result
    }

    /**
     * Always returns an empty string, so logs show no field values.
     */
    override fun toString(): String = ""
}
