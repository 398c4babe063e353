package com.talvatro.tianju.ui.activity

import android.net.Uri
import app.cover.AppUtils
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The customer-service page, opened from the coin card screen, loads its address with the viewer's token and language filled in. */
@RunWith(RobolectricTestRunner::class)
class CustomServiceWebActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theServiceAddressCarriesTheTokenAndLanguage() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        val token = store.issueToken(user)
        LoginManager.onLoginSuccess(token, user.userId, "password", null, user.mobile, user.email)
        val redeem = Robolectric.buildActivity(CoinCardRedeemActivity::class.java).setup().get()
        redeem.binding.tvService.performClick()
        val intent = shadowOf(redeem).nextStartedActivity

        val page = Robolectric.buildActivity(CustomServiceWebActivity::class.java, intent).setup().get()
        val web = shadowOf(page.binding.webView)
        waitUntil { web.lastLoadedUrl != null }

        val lang = Uri.encode(AppUtils.getLanguageTag(page))
        val prefix = "https://service.streaming.example/chat?token=" + Uri.encode(token) + "&lang=" + lang + "&t="
        assertEquals(prefix, web.lastLoadedUrl.substring(0, prefix.length))
    }
}
