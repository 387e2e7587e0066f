package com.bralanor.coregame.common.communication

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Truncates an existing target. `use` closes both streams even when the copy throws.
 */
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }
}
