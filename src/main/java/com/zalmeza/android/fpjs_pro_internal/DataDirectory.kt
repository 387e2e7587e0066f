package com.zalmeza.android.fpjs_pro_internal

/**
 * The app's private data directory, as its ApplicationInfo gives it.
 */
internal class DataDirectory(val path: String?)
