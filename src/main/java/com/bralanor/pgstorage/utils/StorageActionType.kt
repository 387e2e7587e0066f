/*
 * Lowercase string constants naming storage actions, from creating and deleting databases or
 * tables to reading, writing, getting, setting and picking values.
 */
package com.bralanor.pgstorage.utils

object StorageActionType {

    const val ACTION_CREATE = "create"
    const val ACTION_INSERT = "insert"
    const val ACTION_DELETE = "delete"
    /**
     * Compound action names are written as one run-together word, as in "deletedb".
     */
    const val ACTION_DELETE_DB = "deletedb"
    const val ACTION_UPDATE = "update"
    const val ACTION_GET = "get"
    const val ACTION_SET = "set"
    const val ACTION_READ = "read"
    const val ACTION_WRITE = "write"
    const val ACTION_CLEAR = "clear"
    const val ACTION_DELETE_TABLE = "deletetable"
    const val ACTION_PICK = "pick"

}
