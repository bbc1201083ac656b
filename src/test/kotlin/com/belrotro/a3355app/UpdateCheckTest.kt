/*
 * Launches MainActivity with a chosen versionCode and checks the update dialog against the stub's
 * latest and minimum builds.
 */
package com.belrotro.a3355app

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.app.Application

/** The start's version check against the stub's rule: latest build 3, minimum supported build 2. */
class UpdateCheckTest : AppTest(launch = false) {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The versionCode is set in Robolectric's package manager first, so the activity is launched
     * here, after the build is set.
     */
    private fun startAsBuild(build: Int) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = build
        ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun olderBuildIsOfferedAnUpdateThatCanWait() {
        startAsBuild(2)
        // Build 2 is below latest 3 but not below minimum 2, so the update is optional and 稍后再说
        // appears.
        waitForText("稍后再说")
        clickText("立即更新")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/app.apk", intent.dataString)
        clickText("稍后再说")
        waitGone(hasText("立即更新"))
    }

    @Test
    fun forcedUpdateOffersNoWaiting() {
        startAsBuild(1)
        waitForText("立即更新")
        assertEquals(0, count(hasText("稍后再说")))
        clickText("立即更新")
        // Build 1 is below minimum 2, so the dialog stays after 立即更新.
        assertEquals(1, count(hasText("立即更新")))
    }

    @Test
    fun currentBuildIsNotAsked() {
        startAsBuild(3)
        // Waiting for home content first keeps the assertion from running before the start has
        // loaded.
        waitForText("闪婚总裁")
        assertEquals(0, count(hasText("立即更新")))
    }
}
