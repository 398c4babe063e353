/*
 * Opens FilterActivity for type "manju", waits for the series list and checks it holds exactly the
 * store's series of that type. It then takes the filter row keyed "tagId" and checks that only its
 * "Genre" option has an empty value. Next it clicks "Mystery" through the row adapter's click
 * listener. Finally it waits until the list equals the series of that type whose tags contain "2".
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The filter screen lists the series of its type and narrows them to the genre the user picks. */
@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun pickingAGenreNarrowsTheList() {
        val store = TestBackend.server.store
        val intent = Intent(RuntimeEnvironment.getApplication(), FilterActivity::class.java).putExtra("type", "manju")
        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        // Compared as sets of ids, so order and repeats in the adapter do not change the result.
        val shown = { activity.getAdapter().data.map { (it as SeriesListBean).seriesId }.toSet() }
        waitUntil { shown().isNotEmpty() }
        assertEquals(store.series.values.filter { it.type == "manju" }.map { it.seriesId }.toSet(), shown())

        val genres = activity.items.single { it.filterKey == "tagId" }
        @Suppress("UNCHECKED_CAST")
        val options = genres.adapter.data as List<FilterOptionBean>
        assertEquals(listOf("Genre"), options.filter { it.value.isEmpty() }.map { it.name })
        val mystery = options.indexOfFirst { it.name == "Mystery" }
        // Calls the listener directly with the option's index rather than touching a view;
        // indexOfFirst yields -1 if no option is named "Mystery".
        genres.adapter.getOnItemClickListener()!!.onItemClick(genres.adapter, genres.recyclerView, mystery)
        val expected = store.series.values.filter { it.type == "manju" && "2" in it.tags }.map { it.seriesId }.toSet()
        waitUntil { shown() == expected }
        assertEquals(expected, shown())
    }
}
