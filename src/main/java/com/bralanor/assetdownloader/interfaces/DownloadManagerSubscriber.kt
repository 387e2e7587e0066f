package com.bralanor.assetdownloader.interfaces

/**
 * Contract for queueing download requests and managing downloaded files on disk.
 */
interface DownloadManagerSubscriber {
    /**
     * Add Asset Download request to the priority Queue
     *
     * */
    fun addDownloadToPriorityQueue(
        data: String,
        priority: Int,
        requestType: String
    )


    /**
     * method to check if a file exists or not
     *
     * @param filePath - path of the file to check for
     * @return boolean value depicting whether the file exists or not
     * */
    fun checkIfFileExists(filePath: String): Boolean
    /**
     * Checks assetPath inside assetFolder instead of taking one combined path.
     */
    fun checkIfFileExists(assetFolder: String, assetPath: String): Boolean

    /**
     * Delete given folder on asset path
     *
     * @param folderPath path of the folder
     */
    fun deleteFolder(folderPath: String)

    /**
     * Delete the given folders under the root path
     *
     * @param rootPath root of the asset folders
     * @param paths paths of the folders to delete
     */
    fun deleteFolders(rootPath: String, paths: List<String>)

    /**
     * Delete given file on asset file path
     *
     * @param filePath path of the file
     */
    fun deleteFile(filePath: String)

    /**
     * @param rootPath of assetFolder
     * @param ttl of any asset folder from lastModified
     */
    fun deleteFilesOverTTL(rootPath: String, ttl: Long)


    /**
     * The response arrives as an unparsed String.
     */
    fun onResponseReceived(response: String)

}
