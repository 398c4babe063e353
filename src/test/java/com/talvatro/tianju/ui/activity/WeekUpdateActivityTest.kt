package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.series.ui.SeriesListAdapter
import app.series.ui.WeekUpdateDateAdapter
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.tapProfileService
import backend.waitUntil
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The week-update screen lists, for the date the user picks, the series that came out that day;
 * a series' row opens its player.
 */
@RunWith(RobolectricTestRunner::class)
class WeekUpdateActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun pickingADateListsThatDaysSeries() {
        val series = TestBackend.server.store.series.getValue("2004")
        val published = series.publishedAt
        try {
            val activity = Robolectric.buildActivity(WeekUpdateActivity::class.java).setup().get()
            val dates = activity.binding.rvDates.adapter as WeekUpdateDateAdapter
            val updates = activity.binding.recyclerView.adapter as SeriesListAdapter
            waitUntil { dates.data.size > 1 }
            // The first date's page, asked for as the dates arrived, lands first: the screen shows
            // whichever answer comes last, and a tap right away could lose to it.
            waitUntil(1_000) { false }
            val day = (dates.data[1] as WeekUpdateDateBean).paramDate
            series.publishedAt = "$day 19:00:00"

            dates.getOnItemClickListener()!!.onItemClick(dates, activity.binding.rvDates, 1)
            waitUntil { updates.data.isNotEmpty() }
            assertEquals(day, activity.queryDate)
            assertEquals(listOf("2004"), updates.data.map { it.seriesId })

            // One short page is the whole day: the end of the list asks for no further pages.
            activity.binding.recyclerView.measure(0, 0)
            activity.binding.recyclerView.layout(0, 0, 1080, 1920)
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
            assertEquals(1, activity.pageNum)
        } finally {
            series.publishedAt = published
        }
    }

    @Test
    fun fromTheProfilesWeeklyUpdatesADateRowListsItsSeriesAndASeriesRowOpensItsPlayer() {
        val series = TestBackend.server.store.series.getValue("2004")
        val published = series.publishedAt
        try {
            signInNewViewer("weekly")
            val (_, started) = tapProfileService("Weekly updates")
            val activity = Robolectric.buildActivity(WeekUpdateActivity::class.java, started).setup().get()
            val dates = activity.binding.rvDates
            val updates = activity.binding.recyclerView
            val adapter = updates.adapter as SeriesListAdapter
            waitUntil { (dates.adapter as WeekUpdateDateAdapter).data.size > 1 }
            // The first date's page lands first (see above).
            waitUntil(1_000) { false }
            val day = ((dates.adapter as WeekUpdateDateAdapter).data[1] as WeekUpdateDateBean).paramDate
            series.publishedAt = "$day 19:00:00"

            dates.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            waitUntil { adapter.data.isNotEmpty() }
            assertEquals(day, activity.queryDate)
            updates.measure(0, 0)
            updates.layout(0, 0, 1080, 1920)
            updates.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.performClick()

            val player = shadowOf(activity).nextStartedActivity
            assertEquals(EpisodePlayerActivity::class.java.name, player.component?.className)
            assertEquals("2004", player.getStringExtra("seriesId"))
        } finally {
            series.publishedAt = published
        }
    }
}
