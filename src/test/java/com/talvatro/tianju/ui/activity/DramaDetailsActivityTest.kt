package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Looper
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The audio drama screen's follow button collects the series on the server. */
@RunWith(RobolectricTestRunner::class)
class DramaDetailsActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theFollowButtonCollectsTheSeries() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val series = store.series.getValue("2005")

        val intent = Intent(RuntimeEnvironment.getApplication(), DramaDetailsActivity::class.java).putExtra("seriesId", "2005")
        val activity = Robolectric.buildActivity(DramaDetailsActivity::class.java, intent).setup().get()
        activity.binding.ivFollow.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !store.isCollected(user, series)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(store.isCollected(user, series))
    }
}
