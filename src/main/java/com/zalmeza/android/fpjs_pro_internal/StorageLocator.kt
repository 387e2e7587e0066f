package com.zalmeza.android.fpjs_pro_internal

/**
 * Holds the filesystem stats (a StatFs) that the storage readers take their sizes from.
 */
internal class StorageLocator(val source: Any?)
