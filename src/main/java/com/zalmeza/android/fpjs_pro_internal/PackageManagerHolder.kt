package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager

/**
 * Holds the package manager the package readers query.
 */
internal class PackageManagerHolder(val packageManager: PackageManager)
