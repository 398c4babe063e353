package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import app.home.HomeEpisodeFragment
import app.series.ui.HeadingItem
import backend.ClosesScreens
import backend.TestBackend
import backend.openHomeSubTab
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "More" on a home section opens the section's full list. */
@RunWith(RobolectricTestRunner::class)
class DramaMoreActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aSectionsMoreListsAllItsSeries() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val (index, home) = openHomeSubTab(0)
        val featured = home.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().first()
        val adapter = featured.sectionAdapter.value
        val position = { adapter.data.indexOfFirst { it is HeadingItem && it.section.columnName == "Mystery" } + adapter.headerLayoutCount }
        assertTrue(waitUntil { position() >= adapter.headerLayoutCount })

        val list = featured.fragmentBinding.list as RecyclerView
        list.scrollToPosition(position())
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(position()) != null })
        list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<android.view.View>(2131297734).performClick()
        val intent = shadowOf(index).nextStartedActivity
        assertEquals(DramaMoreActivity::class.java.name, intent.component!!.className)

        val more = Robolectric.buildActivity(DramaMoreActivity::class.java, intent).setup().get()
        val mystery = store.series.values.filter { it.type == "manju" && "2" in it.tags }.map { it.title }.toSet()
        assertTrue(waitUntil { more.adapter.data.map { (it as SeriesListBean).title }.toSet() == mystery })
        assertEquals("Mystery", more.binding.titleView.text.toString())
    }
}
