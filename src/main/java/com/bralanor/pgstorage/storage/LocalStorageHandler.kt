/*
 * Carries out create, read, write and delete requests on files and answers each one with a
 * StorageResponsePayload instead of throwing. A single shared handler comes from getInstance, and
 * handleRequest picks one of the public file methods from the request's action string. Each action
 * uses a non-blank file name first, resolved under the app's private files directory by
 * resolveInternalFile. When no name is given, it uses the file path as given. Exceptions become
 * responses with codes such as STORAGE_IOEXCEPTION_ERROR or UNKNOWN_ERROR, and the exception
 * message is passed along.
 */
package com.bralanor.pgstorage.storage

import android.content.Context
import com.bralanor.pgstorage.communication.events.LocalStoragePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.io.Writer
import kotlin.text.Charsets

/**
 * Holds only the Context whose filesDir anchors every file-name lookup, so calls keep no state
 * between them and can come in any order.
 */
class LocalStorageHandler(private val appContext : Context) {

    companion object InstanceFactory {
        @Volatile
        private var INSTANCE : LocalStorageHandler? = null

        /**
         * Uses double-checked creation: the unlocked read returns an existing handler quickly, and
         * the second null check inside synchronized stops two threads that both saw null from
         * building two handlers. Only the Context from the first call is kept, and contexts passed
         * later are ignored.
         */
        fun getInstance(context : Context): LocalStorageHandler {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocalStorageHandler(context).also {
                    INSTANCE = it
                }
            }
        }
    }


    /**
     * Matches the action exactly and case-sensitively against create, read, write and delete. Any
     * other value, including null, falls to STORAGE_INVALIDACTION_ERROR. Inside each action a
     * non-blank fileName wins over filePath, so a request that carries both touches only the
     * internal file.
     */
    fun handleRequest(request : LocalStoragePayload) : StorageResponsePayload {
        var filePath : String? = null
        var fileName : String? = null
        var content : String? = null
        try {
            val action = request.action
            filePath = request.filePath
            fileName = request.fileName
            content = request.content
            when (action) {
                "create" -> {
                    // Blank means empty or whitespace-only, so a name of "  " falls through to
                    // filePath. createInternalFile and createFileAtPath each turn their own
                    // exceptions into responses.
                    return if (!fileName.isNullOrBlank()) {
                        createInternalFile(fileName)
                    } else if (!filePath.isNullOrBlank()) {
                        createFileAtPath(filePath)
                    } else {
                        // Reached only when both fileName and filePath are null or blank. The same
                        // code and message are used for every action.
                        StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_FILENAME_ERROR",
                            "Filename/Filepath Not Found"
                        )
                    }
                }
                "read" -> {
                    // Only NullPointerException is caught here. A SecurityException from
                    // resolveInternalFile, for example for the name ../x, falls through to the
                    // outer catch and is reported as UNKNOWN_ERROR.
                    try {
                        return if (!fileName.isNullOrBlank()) {
                            val fileToRead = resolveInternalFile(fileName)
                            // Existence is checked first so that a missing file gives
                            // STORAGE_FILENOTEXISTS_ERROR rather than an IOException inside
                            // readFile.
                            if (!fileToRead.exists()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_FILENOTEXISTS_ERROR",
                                    "File Does Not Exists"
                                )
                            } else {
                                readFile(fileToRead)
                            }
                        } else if (!filePath.isNullOrBlank()) {
                            // A path is opened as given, without the directory check that names go
                            // through. A relative path resolves against the process working
                            // directory.
                            val fileToRead = File(filePath)
                            if (!fileToRead.exists()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_FILENOTEXISTS_ERROR",
                                    "File Does Not Exists"
                                )
                            } else {
                                readFile(fileToRead)
                            }
                        } else {
                            StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_FILENAME_ERROR",
                                "Filename/Filepath Not Found"
                            )
                        }
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_NULLPOINTER_ERROR",
                            npe.message
                        )
                    }
                }
                "write" -> {
                    try {
                        return if (!fileName.isNullOrBlank()) {
                            val fileToWrite = resolveInternalFile(fileName)
                            // The file is created before the content is checked. A write with null
                            // or empty content therefore still leaves an empty file behind while
                            // reporting STORAGE_NULLCONTENT_ERROR.
                            if (!fileToWrite.exists()) {
                                fileToWrite.createNewFile()
                            }
                            // Uses isNullOrEmpty rather than isNullOrBlank, so whitespace-only
                            // content such as " " is accepted and written.
                            if (content.isNullOrEmpty()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_NULLCONTENT_ERROR",
                                    "Empty/Null Content"
                                )
                            } else {
                                writeFile(fileToWrite, content)
                            }
                        } else if (!filePath.isNullOrBlank()) {
                            val fileToWrite = File(filePath)
                            if (!fileToWrite.exists()) {
                                // createNewFile throws IOException when the parent directory does
                                // not exist, and that is reported through the IOException catch
                                // below.
                                fileToWrite.createNewFile()
                            }
                            if (content.isNullOrEmpty()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_NULLCONTENT_ERROR",
                                    "Empty/Null Content"
                                )
                            } else {
                                writeFile(fileToWrite, content)
                            }
                        } else {
                            StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_FILENAME_ERROR",
                                "Filename/Filepath Not Found"
                            )
                        }
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_NULLPOINTER_ERROR",
                            npe.message
                        )
                    } catch (ioe: IOException) {
                        ioe.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_IOEXCEPTION_ERROR",
                            ioe.message
                        )
                    } catch (se: SecurityException) {
                        // Unlike read and delete, write catches the SecurityException from a
                        // rejected name here and reports it as STORAGE_SECURITY_ERROR.
                        se.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_SECURITY_ERROR",
                            se.message
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "UNKNOWN_ERROR",
                            e.message
                        )
                    }
                }
                "delete" -> {
                    // As with read, a name rejected by resolveInternalFile reaches the outer catch
                    // and is reported as UNKNOWN_ERROR, not STORAGE_SECURITY_ERROR.
                    try {
                        return if (!fileName.isNullOrBlank()) {
                            val fileToDelete = resolveInternalFile(fileName)
                            if (!fileToDelete.exists()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_FILENOTEXISTS_ERROR",
                                    "File Does Not Exists"
                                )
                            } else {
                                deleteFile(fileToDelete)
                            }
                        } else if (!filePath.isNullOrBlank()) {
                            val fileToDelete = File(filePath)
                            if (!fileToDelete.exists()) {
                                StorageUtil.getResponseObject(
                                    false,
                                    "FAILED",
                                    "STORAGE_FILENOTEXISTS_ERROR",
                                    "File Does Not Exists"
                                )
                            } else {
                                deleteFile(fileToDelete)
                            }
                        } else {
                            StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_FILENAME_ERROR",
                                "Filename/Filepath Not Found"
                            )
                        }
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_NULLPOINTER_ERROR",
                            npe.message
                        )
                    }
                }
                else -> return StorageUtil.getResponseObject(
                    false,
                    "FAILED",
                    "STORAGE_INVALIDACTION_ERROR",
                    "Invalid Action"
                )
            }
        } catch (e: Exception) {
            // Catches whatever an action does not handle itself, such as a SecurityException from
            // read or delete.
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Creates the file only if it is absent, so calling it twice is harmless and returns the same
     * absolute path both times. A SecurityException from the name check is reported as
     * STORAGE_SECURITY_ERROR.
     */
    fun createInternalFile(fileName : String) : StorageResponsePayload {
        try {
            val internalFile = resolveInternalFile(fileName)
            if (!internalFile.exists()) {
                internalFile.createNewFile()
            }
            return StorageUtil.getResponseObject(true, internalFile.absolutePath)
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_NULLPOINTER_ERROR",
                npe.message
            )
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_IOEXCEPTION_ERROR",
                ioe.message
            )
        } catch (se: SecurityException) {
            se.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SECURITY_ERROR", se.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Rejects any name whose canonical form lies outside filesDir. Canonicalizing resolves ..
     * segments, so with filesDir /data/app/files the name ../x becomes /data/app/x and is
     * rejected, while sub/x passes. Adding the separator stops a sibling such as /data/app/files2
     * from matching by prefix. It also rejects a name that resolves to filesDir itself, such as
     * ".". The File returned is the non-canonical one built from filesDir.
     */
    private fun resolveInternalFile(fileName : String) : File {
        val file = File(appContext.filesDir, fileName)
        val baseDir = appContext.filesDir.canonicalFile
        if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
            throw SecurityException("File is outside the app files directory")
        }
        return file
    }

    /**
     * Behaves like createInternalFile, creating only if absent, but for a path taken as given. It
     * returns the absolute path, so a relative input comes back resolved against the working
     * directory.
     */
    fun createFileAtPath(filePath : String) : StorageResponsePayload {
        try {
            val fileToCreate = File(filePath)
            if (!fileToCreate.exists()) {
                fileToCreate.createNewFile()
            }
            return StorageUtil.getResponseObject(true, fileToCreate.absolutePath)
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_NULLPOINTER_ERROR",
                npe.message
            )
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_IOEXCEPTION_ERROR",
                ioe.message
            )
        } catch (se: SecurityException) {
            se.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SECURITY_ERROR", se.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Opens the file in append mode, so each call adds to the end instead of replacing the
     * contents. println adds the line separator, which is \n on Android, so writing "a" and then
     * "b" leaves "a\nb\n".
     */
    fun writeFile(fileToWrite : File, dataToWrite : String) : StorageResponsePayload {
        try {
            val fw: Writer = FileWriter(fileToWrite, true)
            val pw = PrintWriter(fw)
            pw.println(dataToWrite)
            fw.close()
            pw.close()
            return StorageUtil.getResponseObject(true, "SUCCESS")
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return StorageUtil.getResponseObject(
                false,
                "FAILED",
                "STORAGE_IOEXCEPTION_ERROR",
                ioe.message
            )
        }
    }

    /**
     * Decodes as UTF-8 and rebuilds the text line by line, so line endings are normalised. A file
     * holding a\r\nb with no final newline comes back as a\nb\n, and an empty file comes back as
     * an empty string.
     */
    fun readFile(fileToRead : File) : StorageResponsePayload {
        try {
            val reader: BufferedReader = fileToRead.bufferedReader(Charsets.UTF_8)
            var contentFromFile = ""
            // Every line is appended followed by a newline
            reader.forEachLine { line ->
                contentFromFile = contentFromFile + line + "\n"
            }
            reader.close()
            return StorageUtil.getResponseObject(true, contentFromFile)
        } catch (e: IOException) {
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_IOEXCEPTION_ERROR", e.message)
        }
    }

    /**
     * The success flag is true whenever no SecurityException occurs. Whether the file was actually
     * removed is carried by the Boolean that delete() returns, which is false for a non-empty
     * directory.
     */
    fun deleteFile(fileToDelete : File) : StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true, fileToDelete.delete())
        } catch (se: SecurityException) {
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SECURITY_ERROR", se.message)
        }
    }

}
