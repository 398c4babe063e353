package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import login.LoginAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E-mail registration on the register screen: the code the stand-in sends, then an account that signs in. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store


    @Test
    fun aNewAccountIsStoredStartsASessionAndSignsInAgain() {
        val email = "new${System.nanoTime()}@example.com"
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        waitUntil { activity.localeOptions.isNotEmpty() }
        activity.binding.etPhone.setText(email)
        activity.binding.getCodeButton.performClick()
        waitUntil { store.emailCodes.containsKey(email) && !activity.loadingShown }
        activity.binding.etVerificationCode.setText(store.emailCodes.getValue(email))
        activity.binding.etPassword.setText("spring2027")
        activity.binding.etConfirmPassword.setText("spring2027")
        activity.binding.btnRegister.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertTrue(LoginManager.isLoggedIn())
        assertEquals("spring2027", store.byAccount(email)!!.password)

        LoginManager.logout(false)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.performLogin(email, LoginAction.PASSWORD_LOGIN, "spring2027")
        waitUntil { login.isFinishing }
        assertTrue(LoginManager.isLoggedIn())
    }
}
