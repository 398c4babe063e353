/*
 * Drives LoginActivity.performLogin with a password against the test backend. It then pumps the
 * main looper for up to ten seconds, until the screen finishes or a toast appears. The right
 * password must leave LoginManager logged in and the screen finishing. A wrong one must leave the
 * user logged out, the screen open and a toast shown. A third test checks, right after setup, that
 * the forgot-password button's text equals its string resource.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import com.talvatro.tianju.R
import login.LoginAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Password sign-in on the login screen, against the stand-in backend's seeded accounts, and its forgotten-password link. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun signIn(account: String, password: String): LoginActivity {
        TestBackend.server
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.performLogin(account, LoginAction.PASSWORD_LOGIN, password)
        val deadline = System.currentTimeMillis() + 10_000
        // Either outcome ends the wait: finishing marks success and a toast marks a reported
        // failure; the real sleep lets other threads post their results.
        while (System.currentTimeMillis() < deadline && !activity.isFinishing && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // One last idle runs anything posted just before the loop ended, so the assertions see
        // settled state.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theRightPasswordStartsASessionAndClosesTheScreen() {
        val activity = signIn("viewer@example.com", "viewer123")
        assertTrue(LoginManager.isLoggedIn())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWrongPasswordLeavesTheUserLoggedOut() {
        val activity = signIn("viewer@example.com", "wrong-password")
        assertFalse(LoginManager.isLoggedIn())
        assertFalse(activity.isFinishing)
        assertNotNull(ShadowToast.getLatestToast())
    }

    @Test
    fun theForgotPasswordLinkIsLabelledFromTheStart() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.forgot_password), activity.binding.btnForget.text.toString())
    }
}
