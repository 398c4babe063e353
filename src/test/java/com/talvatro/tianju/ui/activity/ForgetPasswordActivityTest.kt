/*
 * Registers a fresh account, enters its e-mail on ForgetPasswordActivity and requests a code. The
 * test then reads that code from the store's emailCodes map and submits it with a matching new
 * password. Success means the screen finishes and the stored user's password becomes the new
 * value.
 */
package com.talvatro.tianju.ui.activity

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

/** A forgotten password is reset with the code the server sends to the account's e-mail address. */
@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theCodeFromTheServerSetsANewPassword() {
        val store = TestBackend.server.store
        val email = "forgot" + System.nanoTime() + "@example.com"
        val user = store.register(email, "oldpass123")
        val activity = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()

        activity.binding.etPhone.setText(email)
        activity.binding.btnSendCode.performClick()
        // Waits for both: the store holds a code for the address and the send button has disabled
        // itself; the screen must still be open at that point.
        waitUntil { store.emailCodes.containsKey(email) && !activity.binding.btnSendCode.isEnabled }
        assertTrue(!activity.isFinishing)

        activity.binding.etVerificationCode.setText(store.emailCodes.getValue(email))
        activity.binding.etNewPassword.setText("newpass456")
        activity.binding.etConfirmPassword.setText("newpass456")
        activity.binding.btnSubmit.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals("newpass456", user.password)
    }
}
