package com.bralanor.coregame.start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): boots the app under Robolectric, launches the launcher activity
 * (with the deep link in the system property start.url, if given), follows each activity that is
 * started and prints what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val driver = AppDriver()
        val url = System.getProperty("start.url")
        println("start: ${driver.app.javaClass.name}" + if (url.isNullOrBlank()) "" else " with $url")
        driver.follow(driver.launchIntent(url)) { activity ->
            AppDriver.screen(activity).forEach(::println)
        }
    }
}
