/*
 * Starts the index screen for a freshly registered account and checks the notice popup against the
 * backend store. The popup's text must match the first seeded popup of type 1, and showing it must
 * raise that notice's show count by exactly one. Tapping confirm must dismiss it, record the
 * notice as done for this user and leave the first home tab selected.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The notice the backend lists shows when the index screen starts; its show and tap reach the backend. */
@RunWith(RobolectricTestRunner::class)
class NoticeTextPopupTest {
    @get:Rule val screens = ClosesScreens()

    private fun popups(view: View): List<BasePopupView> = when (view) {
        is BasePopupView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { popups(view.getChildAt(it)) }
        else -> emptyList()
    }


    @Test
    fun theListedNoticeShowsAndItsTapIsRecorded() {
        val store = TestBackend.server.store
        // The count is read before the screen starts. Earlier tests may already have shown this
        // notice, so the check below is relative (before plus one), and a missing entry counts as
        // 0.
        val notice = store.seed.popups.first { it.popupType == 1 }
        val shows = store.popupShows[notice.popupId] ?: 0
        val user = store.register("notice" + System.nanoTime() + "@example.com", "notice123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        waitUntil { popups(activity.window.decorView).any { it is NoticeTextPopup && it.isShow() } }

        val popup = popups(activity.window.decorView).filterIsInstance<NoticeTextPopup>().first()
        assertEquals(notice.content, popup.findViewById<TextView>(R.id.content).text.toString())
        // The show is reported apart from the popup appearing, so the test waits for the count to
        // move before checking it moved by exactly one.
        waitUntil { (store.popupShows[notice.popupId] ?: 0) > shows }
        assertEquals(shows + 1, store.popupShows[notice.popupId])

        popup.findViewById<View>(R.id.confirmBtn).performClick()
        // The done set is keyed by user id; orEmpty covers a user with no entry yet.
        waitUntil { store.popupsDone[user.userId].orEmpty().contains(notice.popupId) }
        assertFalse(popup.isShow())
        assertTrue(store.popupsDone[user.userId].orEmpty().contains(notice.popupId))
        // The notice links to the first home tab.
        assertEquals(0, activity.currentTabIndex)
    }
}
