/*
 * Walks e-mail registration end to end. The code the backend recorded for the address is typed
 * back and a password is set, which creates the account and starts a session. After logging out,
 * the same credentials must sign in again on the login screen. The second test reaches the
 * register screen through the home screen's login prompt. It checks that the button is enabled
 * only while the fields are filled and the passwords match.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import login.LoginAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * E-mail registration on the register screen: the code the stand-in sends, then an account that
 * signs in; the register button waits for its four fields.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store


    @Test
    fun aNewAccountIsStoredStartsASessionAndSignsInAgain() {
        // A nanoTime-based address, so the account is new on the shared backend.
        val email = "new${System.nanoTime()}@example.com"
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The code is requested only after the locale options have loaded.
        waitUntil { activity.localeOptions.isNotEmpty() }
        activity.binding.etPhone.setText(email)
        activity.binding.getCodeButton.performClick()
        // The code is read from the store's emailCodes once sent, and the loading indicator must
        // be gone before typing continues.
        waitUntil { store.emailCodes.containsKey(email) && !activity.loadingShown }
        activity.binding.etVerificationCode.setText(store.emailCodes.getValue(email))
        activity.binding.etPassword.setText("spring2027")
        activity.binding.etConfirmPassword.setText("spring2027")
        activity.binding.btnRegister.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertTrue(LoginManager.isLoggedIn())
        // The store holds the password as typed, so it is compared directly.
        assertEquals("spring2027", store.byAccount(email)!!.password)

        // logout(false) ends the local session, so the login below starts signed out.
        LoginManager.logout(false)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.performLogin(email, LoginAction.PASSWORD_LOGIN, "spring2027")
        waitUntil { login.isFinishing }
        assertTrue(LoginManager.isLoggedIn())
    }

    @Test
    fun fromTheHomeScreensLoginPromptTheRegisterButtonWaitsForAllFourFields() {
        // Evaluated only so the backend is set up before the home screen is built.
        TestBackend.server
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // Runs pending main-looper tasks so the bottom bar has view holders to click.
        shadowOf(Looper.getMainLooper()).idle()
        // A logged-out user's tap on the profile tab asks to log in; its other button registers.
        (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // btn_no_hit is found in the home window, where the login prompt is added.
        val register = { index.window.decorView.findViewById<View>(R.id.btn_no_hit) }
        waitUntil { register()?.isShown == true }
        register().performClick()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        val button = activity.binding.btnRegister

        activity.binding.etPhone.setText("fields${System.nanoTime()}@example.com")
        activity.binding.etVerificationCode.setText("123456")
        activity.binding.etPassword.setText("spring2027")
        // Three filled fields are not enough.
        assertFalse(button.isEnabled)
        activity.binding.etConfirmPassword.setText("spring2028")
        // All four fields are filled, but the two passwords differ.
        assertFalse(button.isEnabled)
        activity.binding.etConfirmPassword.setText("spring2027")
        // Matching passwords with all fields filled enable the button.
        assertTrue(button.isEnabled)
        activity.binding.etVerificationCode.setText("")
        // Emptying one field, here the code, disables it again.
        assertFalse(button.isEnabled)
    }
}
