/*
 * A viewer account publishes a uniquely worded comment on episode 200201. The creator account then
 * logs in and opens the comment manage screen for series 2002. The test taps the boutique icon on
 * that comment's row. It waits until the row's data shows isLike as 1, then checks that the
 * store's copy of the comment lists 1002 among its likes.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** On the comment manage screen the creator features (likes) a viewer's comment; the row shows it and the stand-in keeps it. */
@RunWith(RobolectricTestRunner::class)
class SeriesCommentManageActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Logs in through the real login API, not a store-issued token, and starts the session with
     * the token and user id returned; data!! fails the test if the login returns no data.
     */
    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }


    @Test
    fun featuringACommentShowsItLiked() {
        val server = TestBackend.server
        logIn("viewer@example.com", "viewer123")
        val text = "Feature check ${System.nanoTime()}"
        runBlocking { ApiClient.service().publishComment(PublishCommentParam(text, "200201")) }
        // The comment belongs to the viewer; the feature is made as the studio account.
        logIn("studio@example.com", "studio123")

        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesCommentManageActivity::class.java).putExtra("series_id", "2002")
        // visible() attaches the activity's window so its views can be laid out.
        val activity = Robolectric.buildActivity(SeriesCommentManageActivity::class.java, intent).setup().visible().get()
        val row = { activity.adapter.data.indexOfFirst { it.content == text } }
        waitUntil { row() >= 0 }
        val list = activity.binding.recyclerView
        // Measures and lays out the list by hand in a 1080 by 4000 frame so holders exist for rows
        // further down.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Adds the header count, because data indexes leave out header views.
        val holder = list.findViewHolderForAdapterPosition(row() + activity.adapter.headerLayoutCount)!!
        holder.itemView.findViewById<android.view.View>(R.id.iv_boutique).performClick()
        waitUntil { activity.adapter.data[row()].isLike == 1 }

        assertEquals(1, activity.adapter.data[row()].isLike)
        // The store keeps each comment's likes as user ids.
        assertTrue("1002" in server.store.comments.first { it.content == text }.likes)
    }
}
