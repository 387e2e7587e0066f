/*
 * Checks that deleteFilesOverTTL removes only files older than the TTL. The test creates two files
 * under filesDir/assets/pack, back-dates one of them, and runs the deletion on "assets" with a
 * one-hour TTL. Only the back-dated file should be gone.
 */
package com.bralanor.assetdownloader.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileUtilsTest {

    @Test
    fun deleteFilesOverTTLRemovesOnlyExpiredFiles() {
        val context = RuntimeEnvironment.getApplication()
        val root = File(context.filesDir, "assets/pack").apply { mkdirs() }
        // 7_200_000 ms is two hours, which is older than the 3_600_000 ms (one hour) TTL below.
        val old = File(root, "old.bundle").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 7_200_000) }
        // Keeps its modification time from the moment of writing, so its age is close to zero.
        val fresh = File(root, "fresh.bundle").apply { writeText("y") }

        FileUtils(context).deleteFilesOverTTL("assets", 3_600_000)

        assertFalse(old.exists())
        assertTrue(fresh.exists())
    }
}
