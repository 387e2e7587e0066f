/*
 * Loads either a file's bytes or a package's info when invoked, chosen by mode. The holder must
 * match the mode, otherwise the cast throws.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File
import java.io.FileNotFoundException

internal class FileOrPackageLoader(
    private val name: String,
    private val mode: Int,
    private val holder: Any
) : () -> Any? {
    override fun invoke(): Any? {
        val file = when (mode) {
            0 -> File(((holder as FileCache).baseDirectory).toString() + "/" + name)
            else -> {
                // Any non-zero mode returns the package info directly, not wrapped in Ok or
                // Failure like mode 0.
                return (holder as PackageManagerHolder).packageManager.getPackageInfo(name, 128)
            }
        }

        return when {
            !file.exists() -> Failure(FileNotFoundException())
            else -> Ok(file.readBytes())
        }
    }
}
