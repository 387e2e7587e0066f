/*
 * Readable error message strings for storage failures, such as a missing preference name, a null
 * cursor, an empty query or a missing file.
 */
package com.bralanor.pgstorage.utils

object StorageErrorMsg {

    const val STORAGE_SPNAME_ERROR = "SharedPreference Name Not Provided/Invalid"
    /**
     * This value repeats the constant's own name instead of a readable sentence.
     */
    const val STORAGE_NULLDEFAULTVALUE_ERROR = "STORAGE_NULLDEFAULTVALUE_ERROR"
    const val STORAGE_INVALIDACTION_ERROR = "Invalid Action"
    const val STORAGE_INVALIDDATATYPE_ERROR = "Invalid Datatype"
    const val STORAGE_NULLCURSOR_ERROR = "Null Cursor for DB"
    const val STORAGE_EMPTYQUERY_ERROR = "Empty Query"
    const val STORAGE_NULLCONTENT_ERROR = "Empty/Null Content"
    const val STORAGE_FILENAME_ERROR = "Filename/Filepath Not Found"
    const val STORAGE_FILENOTEXISTS_ERROR = "File Does Not Exists"
}
