package com.bralanor.dynamicrc.unitymodule.util.logger

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import java.nio.ByteBuffer
import java.util.HashMap

/**
 * Definition of a logger, and it's associated information.
 */
class LoggerInfo(id: String) {

    private val TAG = "LoggerInfo"
    /**
     * A fixed-size ring: position() is the next write offset, and once cycleCompleted is set, the
     * bytes from position to the end are older than those before it.
     */
    @Volatile
    private lateinit var dataBuffer: ByteBuffer
    @Volatile
    private var memorySize : Int = 0
    @Volatile
    private var size: Int = 0
    @Volatile
    private var sizeType: Int = 0
    @Volatile
    private var loggerId : String = "" // Name of the logger
    @Volatile
    private var cycleCompleted : Boolean = false // This flag will be made true if the buffer cycles completely, overwriting the old data.
    @Volatile
    private var metaData: HashMap<String, String> = HashMap<String,String>() // We can put information about game to this map.

    init {
        this.loggerId = id
        // The limit is read as kilobytes, so 64 allocates 65,536 bytes. A value of zero or less
        // leaves dataBuffer unset, and logging is then skipped.
        if (setMaximumSize(KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"].toString().toInt(), 1)) {
            dataBuffer.position(0)
        }
        this.addMetaData("id", id)
        this.addMetaData("user_id", PreferenceManager.getInstance().userId.toString())
    }

    @Synchronized
    private fun addMetaData(key: String, value: String) {
        metaData[key] = value
    }

    private fun deriveMemorySize(size: Int, sizeType: Int): Int {
        var memorySize: Int
        when (sizeType) {
            1 -> memorySize = size * 1024
            2 -> memorySize = size
            else -> memorySize = -1
        }
        return memorySize
    }

    /**
     * Types are 1 for kilobytes (size * 1024) and 2 for a size taken as is.
     *
     * @param size
     * @param sizeType
     * @return A flag, denoting the success or failure of the operation.
     */
    private fun setMaximumSize(size: Int, sizeType: Int): Boolean {
        if (size <= 0 || size > Integer.MAX_VALUE) {
            Logger.e(TAG, "Set a size between 1 and 9223372036854775807")
            return false
        }

        if (sizeType == 1 || sizeType == 2) {
            this.size = size
            this.sizeType = sizeType
            memorySize = deriveMemorySize(this.size, this.sizeType)
            dataBuffer = ByteBuffer.allocate(memorySize)
        } else {
            Logger.e(TAG, "size type should be a value in 1 or 2")
            return false
        }
        return true
    }

    @Synchronized
    fun addLogs(originalData: String) {
        if (!::dataBuffer.isInitialized) {
            return
        }

        // Each entry is stored as "@", epoch milliseconds, ">", then the text, with no separator
        // after it.
        val dataToAppend: String = "@" + System.currentTimeMillis() + ">" + originalData
        /**
         * 1. Get all the chars (in bytes) of the new data.
         * 2. Check if the length of it greater than the total capacity of the byteBuffer
         * 3. If yes, write the underlying chars to the buffer again, starting from the beginning.
         * 4. Set the iterator to starting position, and
         * 5. set the flag 'cycleCompleted' to true, which denotes that the buffer has cycled more than once.
         */
        val dataBytes = dataToAppend.toByteArray()
        // Only the first memorySize bytes are kept, and position is left at 0, so getAllData
        // returns them in order.
        if (dataBytes.size > memorySize) {
            dataBuffer.position(0)
            dataBuffer.put(dataBytes, 0, memorySize)
            dataBuffer.position(0)
            cycleCompleted = true
        } else {
            /**
             * 1. Else, find the remaining allocated bytes from the current position of the iterator
             * 2. If the remaining allocated bytes is greater than the length of the new data, Simply
             * write those chars to the allocated buffer.
             * 3. Otherwise, write only the remaining chars, till the remaining allocated bytes
             * 4. set the iterator to starting position, and append the chars that havent been appended
             * 5. then set the flag 'cycleCompleted' to true, which denotes that the buffer has cycled more than once, essentially
             * denoting information loss.
             */
            val remainingCapacity = memorySize - dataBuffer.position()
            // Strictly greater: an entry that exactly fills the rest goes to the wrap branch, so
            // position returns to 0 and never sits at the limit. Example: capacity 100, position
            // 90, 10 bytes gives position 0.
            if (remainingCapacity > dataBytes.size) {
                dataBuffer.put(dataBytes)
            } else {
                dataBuffer.put(dataBytes, 0, remainingCapacity)

                // Beginning of buffer
                dataBuffer.position(0)
                // Example: capacity 100, position 95, 12 bytes gives 5 bytes at 95–99, 7 bytes at
                // 0–6, and position 7.
                dataBuffer.put(dataBytes, remainingCapacity, dataBytes.size - remainingCapacity)
                cycleCompleted = true
            }
        }
    }

    /**
     * Derives and returns the file name for a particular logger buffer, using the provided metadata.
     *
     * @param metaData
     */
    @Synchronized
    fun deriveLogfileName(metaData: LoggerMetaData): String = String.format("LOG_FILE_%s_%s_%s_%s_%s_%s",
            metaData.id, metaData.userId, metaData.aaID, metaData.gameID, metaData.tournamentID, metaData.timestamp)


    /**
     * Returns all the data from the buffer, sequentially.
     *
     * @return A ByteBuffer consisting of the whole data in sequence.
     */
    val allData: ByteBuffer
        @Synchronized get() {
        if (!::dataBuffer.isInitialized) {
            return ByteBuffer.allocate(0)
        }
        var dataLength = 0
        // The result is oldest first, and it is returned with its position at its end, not
        // flipped.
        if (cycleCompleted) {
            dataLength = memorySize
        } else {
            dataLength = dataBuffer.position()
        }
        val data: ByteBuffer = ByteBuffer.allocate(dataLength)
        val iteratorPosition: Int = dataBuffer.position()

        // Get the data written at the end, first
        if (cycleCompleted) {
            var remainingBytes = ByteArray(dataBuffer.remaining())
            dataBuffer.get(remainingBytes)
            data.put(remainingBytes)
        }

        // Get the data from the beginning.
        dataBuffer.position(0)
        val beginBytes = ByteArray(iteratorPosition)
        dataBuffer.get(beginBytes)
        data.put(beginBytes)
        // Restores the write position so reading does not move where the next addLogs writes.
        dataBuffer.position(iteratorPosition)
        return data
        }

    /**
     * Returns the live map itself, so changes made through it skip this lock.
     */
    val allMetaData: HashMap<String, String>
        @Synchronized get() = metaData

    @Synchronized
    fun getMetaData(key: String): String? =
            if (metaData.containsKey(key)) metaData[key] else null

    @Synchronized
    fun addMetaData(data: Map<String, String>) {
        metaData.putAll(data)
    }

}
