package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeMessageFragment
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A creator notice, found under the messages tab, opens the series it names from its View details link. */
@RunWith(RobolectricTestRunner::class)
class CreatorNotificationListActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun fromTheMessagesTabANoticesViewDetailsOpensItsSeries() {
        val store = TestBackend.server.store
        val user = signInNewViewer("notices")
        store.notify(user.userId, 7, null, "Lin Viewer sent Rose x1 to The Lighthouse Contract", "series", "2001", null, "1001")
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        lateinit var messages: HomeMessageFragment
        val row = { messages.adapter.data.indexOfFirst { (it as MessageTypeUnreadCountBean).messageType == 7 } }
        assertTrue(waitUntil { index.supportFragmentManager.fragments.filterIsInstance<HomeMessageFragment>().firstOrNull()?.also { messages = it } != null && row() >= 0 })
        val types = messages.requireView().findViewById<RecyclerView>(R.id.rv_list_main)
        assertTrue(waitUntil { types.findViewHolderForAdapterPosition(row()) != null })
        types.findViewHolderForAdapterPosition(row())!!.itemView.performClick()

        val notices = Robolectric.buildActivity(CreatorNotificationListActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        assertTrue(waitUntil { notices.adapter.data.isNotEmpty() })
        val list = notices.binding.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val notice = list.findViewHolderForAdapterPosition(notices.adapter.headerLayoutCount)!!.itemView
        assertEquals(notices.getString(R.string.creator_message_view_details), notice.findViewById<TextView>(R.id.v_message).text.toString())
        notice.findViewById<View>(R.id.tv_item_draft_open).performClick()

        val opened = shadowOf(notices).nextStartedActivity
        assertEquals(SeriesNewDetailsActivity::class.java.name, opened.component?.className)
        assertEquals("2001", opened.getStringExtra("seriesId"))
    }
}
