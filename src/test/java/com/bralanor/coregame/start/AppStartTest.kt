package com.bralanor.coregame.start

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts from its manifest: the Application boots and the launcher hands on to onboarding. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherBootsTheAppAndOpensThePlaceholderScreen() {
        val driver = AppDriver()
        assertEquals("com.bralanor.coregame.KrakenApplication", driver.app.javaClass.name)
        val launcher = driver.start(driver.launchIntent(null))
        assertEquals("com.bralanor.coregame.common.deeplink.DeepLinkActivity", launcher.javaClass.name)
        assertEquals("com.bralanor.onboarding.placeholder.ui.PlaceholderActivity", driver.nextStarted()?.component?.className)
    }
}
