package com.bralanor.pgmodules

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

/**
 * Does for a test what the manifest's WorkManager initializer does for the app (Robolectric runs
 * no androidx.startup initializer): a fresh WorkManager bound to this test's application.
 */
fun initWorkManager(context: Context) {
    val impl = Class.forName("androidx.work.impl.WorkManagerImpl")
    for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
        impl.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
}

/**
 * Waits for work of [workerClass] to be enqueued and starts it, as the scheduler does once its
 * network constraint is met (Robolectric's ConnectivityManager reports no connected network).
 */
fun runEnqueuedWork(context: Context, workerClass: Class<*>) {
    val workManager = WorkManager.getInstance(context)
    for (i in 0 until 400) {
        shadowOf(Looper.getMainLooper()).idle()
        val enqueued = workManager.getWorkInfosByTag(workerClass.name).get().filter { it.state == WorkInfo.State.ENQUEUED }
        if (enqueued.isNotEmpty()) {
            enqueued.forEach { (workManager as WorkManagerImpl).processor.startWork(it.id.toString()) }
            return
        }
        Thread.sleep(50)
    }
}
