/*
 * Registers a fresh account and has the store send an e-mail code. The code is passed to the reset
 * screen in the sms_code extra, as the code-check step would pass it. After the new password is
 * typed twice and submitted, the test waits for the screen to finish. It then checks for RESULT_OK
 * and for the new password on the store's user object.
 */
package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The new password typed after the e-mail code check is saved on the server and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theNewPasswordIsSavedAndTheScreenCloses() {
        val store = TestBackend.server.store
        val user = store.register("reset" + System.nanoTime() + "@example.com", "oldpass123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        // sendCode returns the code the store recorded for this address.
        val code = store.sendCode(user.email)
        val intent = Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity::class.java).putExtra("sms_code", code)
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()

        activity.binding.etNewPassword.setText("fresh2024pass")
        activity.binding.etConfirmPassword.setText("fresh2024pass")
        activity.binding.btnSubmit.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The same user object from the store, so the saved password shows on it directly.
        assertEquals("fresh2024pass", user.password)
    }
}
