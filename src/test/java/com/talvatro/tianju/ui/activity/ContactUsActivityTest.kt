package com.talvatro.tianju.ui.activity

import android.content.ClipboardManager
import android.content.Context
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Contact us shows the service e-mail and QQ of the server's config; a tapped row copies its value. */
@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theServiceContactsAreShownAndCopied() {
        val configs = TestBackend.server.store.seed.configs
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val email = activity.binding.rowEmail.subtitleView
        assertTrue(waitUntil { email.text.toString() == configs["service_email"] && activity.binding.rowQq.subtitleView.text.toString() == configs["service_qq"] })

        activity.binding.rowEmail.rootLayout.performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(configs["service_email"], clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertNotNull(ShadowToast.getLatestToast())
    }
}
