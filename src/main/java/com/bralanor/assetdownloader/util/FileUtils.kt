/*
 * Checks for and deletes downloaded asset files, resolving most paths against the app's private
 * files directory. deleteFile is the exception and uses its path as given. The bulk operations
 * lock on the instance, so two of them on the same FileUtils do not interleave. deleteFolders
 * removes each listed folder recursively, then sweeps the root for empty directories. Failures are
 * caught and printed rather than thrown.
 */
package com.bralanor.assetdownloader.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException

class FileUtils(val context: Context) {

    companion object {
        const val TAG = "FileUtils"
    }

    // Delete Directories without any files
    private fun deleteEmptyFolder(path: String) {
        synchronized(this) {
            try {
                val baseAssetsFolderPath = File(getBaseFileDirectory(), path)
                if (baseAssetsFolderPath.exists()) {
                    // walk() is top-down, so a parent is tried before its children. Deleting a
                    // non-empty directory returns false, so only directories already empty when
                    // visited are removed, the root included.
                    baseAssetsFolderPath.walk().forEach { file ->
                        if (!file.isDirectory) return@forEach
                        if (file.safeDelete()) {
                            Log.d(TAG, "Deleted directory ${file.path} successfully")
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun getBaseFileDirectory(): File {
        return context.filesDir
    }

    /**
     * Returns false instead of propagating the caught exceptions; a directory that still has
     * contents also yields false.
     */
    private fun File.safeDelete(): Boolean {
        return try {
            this.delete()
        } catch (ex: IOException) {
            ex.printStackTrace()
            false
        } catch (ex: SecurityException) {
            ex.printStackTrace()
            false
        }
    }

    fun checkIfFileExists(filePath: String): Boolean {
        return File(getBaseFileDirectory(), filePath).exists()
    }

    fun deleteFile(filePath: String) {
        // Unlike the other methods, this path is not resolved against filesDir, so a relative path
        // resolves against the process working directory.
        val fileToDelete = File(filePath)
        if (fileToDelete.exists()) {
            fileToDelete.safeDelete()
        }
    }

    fun deleteFilesOverTTL(rootPath: String, ttl: Long) {
        synchronized(this) {
            try {
                val baseAssetsFolderPath = File(getBaseFileDirectory(), rootPath)
                if (baseAssetsFolderPath.exists()) {

                    baseAssetsFolderPath.walk().forEach { file ->
                        if (!file.isDirectory) {
                            // get the last modified timestamp and delete the
                            // file if the TTL has exceeded
                            val lastModified = file.lastModified()
                            val currentSystemTime = System.currentTimeMillis()

                            Log.d(TAG, "${file.path}: Current time:$currentSystemTime created at: $lastModified")

                            // A lastModified of 0, as returned for a missing or unreadable file,
                            // never counts as expired. With ttl 86400000, a file modified 90000000
                            // ms ago is deleted and one modified 80000000 ms ago is kept.
                            if (lastModified != 0L && currentSystemTime - lastModified > ttl) {
                                Log.d(TAG, "TTL exceeded, deleting: ${file.path}")
                                file.safeDelete()
                            }
                        } else {
                            // a directory is only removed once it is empty
                            file.safeDelete()
                        }
                    }
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    fun deleteFolder(folderPath: String) {
        try {
            val folderToDelete = File(getBaseFileDirectory(), folderPath)
            folderToDelete.deleteRecursively()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    fun deleteFolders(rootPath: String, paths: List<String>) {
        synchronized(this) {
            paths.forEach { path ->
                Log.d(TAG, "Deleting folder $path")
                deleteFolder(path)
            }
            // delete unused Asset Directories (without any contents)
            deleteEmptyFolder(rootPath)
        }
    }


    fun checkIfFileExists(folderPath: String, filePath: String): Boolean {
        val baseDir = File(getBaseFileDirectory(), folderPath)
        val assetFile = File(baseDir, filePath)
        return assetFile.exists()
    }
}
