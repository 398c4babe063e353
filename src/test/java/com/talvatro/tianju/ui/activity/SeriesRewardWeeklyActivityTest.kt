/*
 * Seeds one gift for series "2003" in TestBackend's store, opens SeriesRewardWeeklyActivity for
 * type "manju" and pumps the main looper for up to 10 s until that series is listed. The final
 * check also matches the title, so the row carries the series' own data as well as its id.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Looper
import backend.ClosesScreens
import backend.Reward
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

/** The reward ranking screen lists the series of the type it is opened for that received gifts. */
@RunWith(RobolectricTestRunner::class)
class SeriesRewardWeeklyActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun listsTheSeriesThatReceivedGifts() {
        val store = TestBackend.server.store
        // The timestamp is the current time, and nanoTime makes the last field unique, so repeated
        // runs add separate rewards.
        store.rewards.add(Reward("1001", "2003", "Rose", 5, System.currentTimeMillis(), "weekly" + System.nanoTime()))
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesRewardWeeklyActivity::class.java).putExtra("type", "manju")
        val activity = Robolectric.buildActivity(SeriesRewardWeeklyActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass advances the main looper 100 ms and sleeps 20 ms; it stops early once "2003"
        // is listed.
        while (System.currentTimeMillis() < deadline && activity.adapter.items.none { it.seriesId == "2003" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // After the loop the row must exist and carry the title "Room 404", so a timeout fails
        // here.
        assertTrue(activity.adapter.items.any { it.seriesId == "2003" && it.title == "Room 404" })
    }
}
