package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.AppUtils
import backend.ClosesScreens
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The app's start, as the manifest's launcher runs it: the setup screen hands over to the splash,
 * whose startup check either blocks an emulator or opens the index screen.
 */
@RunWith(RobolectricTestRunner::class)
class InitialSetupActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theLauncherOpensTheSplashWhichBlocksAnEmulatorOrGoesOn() {
        TestBackend.server
        val setup = Robolectric.buildActivity(InitialSetupActivity::class.java).setup().get()
        val toSplash = shadowOf(setup).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component?.className)
        assertTrue(setup.isFinishing)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        val emulator = AppUtils.isEmulator()
        // The startup check runs on its own thread and posts its step back to the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !splash.isFinishing && shadowOf(splash).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        if (emulator) {
            assertNotNull(ShadowToast.getLatestToast())
            assertTrue(splash.isFinishing)
        } else {
            assertEquals(IndexActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        }
    }
}
