package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.openProfileTab
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/** Logging out from the settings screen ends the session on the device and on the server; its agreement rows open the backend's pages. */
@RunWith(RobolectricTestRunner::class)
class MySettingsActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun logOutEndsTheSessionAndOpensTheLoginScreen() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        val token = store.issueToken(user)
        LoginManager.onLoginSuccess(token, user.userId, "password", null, user.mobile, user.email)
        assertTrue(LoginManager.isLoggedIn())

        val activity = Robolectric.buildActivity(MySettingsActivity::class.java).setup().get()
        activity.binding.actionButton.performClick()
        // The stand-in may answer before the request's coroutine suspends; then the log-out has already
        // finished inside the click (button on again, screen finishing) instead of still running.
        assertTrue(activity.isFinishing || !activity.binding.actionButton.isEnabled)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !activity.isFinishing) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        assertTrue(activity.isFinishing)
        assertFalse(LoginManager.isLoggedIn())
        assertFalse(store.tokens.containsKey(token))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun bothAgreementsOpenTheirPagesOnTheBackend() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val (index, profile) = openProfileTab()
        profile.binding.ivTintButton.performClick()
        val settings = Robolectric.buildActivity(MySettingsActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()

        for ((row, title) in listOf(settings.binding.agreementItem to "User agreement", settings.binding.privacyItem to "Privacy policy")) {
            row.rootLayout.performClick()
            val page = Robolectric.buildActivity(AgreementWebActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
            waitUntil { page.pageLoaded || page.isFinishing }
            val url = shadowOf(page.binding.webView).lastLoadedUrl
            assertTrue(url, url.startsWith(server.baseUrl))
            // The page the web view loads, fetched as it fetches it.
            assertTrue(URL(url).readText().contains("<h1>$title</h1>"))
        }
    }
}
