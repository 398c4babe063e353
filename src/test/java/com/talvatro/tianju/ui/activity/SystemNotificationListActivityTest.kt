/*
 * Registers a new user, whose only message in TestBackend's store is the one found by `single`,
 * and opens SystemNotificationListActivity as that user. After the list loads, the test lays out
 * the RecyclerView, taps the first row and waits until the store and the adapter both mark the
 * message read. It then builds the detail screen from the intent the tap started and checks its
 * title and id.
 */
package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.MyMessageBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system messages list shows the user's messages; tapping one marks it read and opens it. */
@RunWith(RobolectricTestRunner::class)
class SystemNotificationListActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun tappingAMessageMarksItReadAndOpensIt() {
        val store = TestBackend.server.store
        val user = store.register("notice" + System.nanoTime() + "@example.com", "notice123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        // `single` throws unless registering gave the user exactly one message.
        val welcome = store.messages.single { it.userId == user.userId }

        val list = Robolectric.buildActivity(SystemNotificationListActivity::class.java).setup().get()
        waitUntil { list.adapter.data.isNotEmpty() }
        assertEquals(listOf("Welcome"), list.adapter.data.map { (it as MyMessageBean).title })
        // Robolectric gives the list no size until it is measured and laid out, and without a
        // layout the row holder below would be null.
        list.binding.recyclerView.measure(0, 0)
        list.binding.recyclerView.layout(0, 0, 1080, 1920)
        list.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waits for both the server's record and the list's own copy to read 1, so the row is
        // shown as read too.
        waitUntil { welcome.isRead == 1 && (list.adapter.data[0] as MyMessageBean).isRead == 1 }
        assertEquals(1, welcome.isRead)

        val intent = shadowOf(list).nextStartedActivity
        val detail = Robolectric.buildActivity(SystemNotificationDetailActivity::class.java, intent).setup().get()
        assertEquals("Welcome", detail.binding.titleView.text.toString())
        // The detail screen keeps the id as a string, so the store's id is compared as text.
        assertEquals(welcome.messageId.toString(), detail.notificationId)
    }
}
