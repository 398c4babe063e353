/*
 * Checks the series share popup from two entry points. The first test signs in a seeded account
 * and opens the drama details screen of series 2005, then opens the share popup. Once the QR code
 * shows, copying the link must put the configured share page, the id 2005 and an empty invite code
 * on the clipboard. The second test opens the popup from the first card of the home feed and saves
 * the poster. The written bytes are captured through a content-resolver output stream registered
 * beforehand, and the saved toast is checked.
 */
package com.talvatro.tianju.ui.popup

import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Sharing a series copies the share address the backend keeps, with the series id, and saves the
 * series' card as a picture.
 */
@RunWith(RobolectricTestRunner::class)
class SeriesSharePopupTest {
    @get:Rule val screens = ClosesScreens()

    private fun popups(view: View): List<BasePopupView> = when (view) {
        is BasePopupView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { popups(view.getChildAt(it)) }
        else -> emptyList()
    }


    @Test
    fun theShareLinkIsCopied() {
        val store = TestBackend.server.store
        // An account already in the seed, found by its email; first throws if none matches.
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, DramaDetailsActivity::class.java).putExtra("seriesId", "2005")
        val activity = Robolectric.buildActivity(DramaDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.detailsLoaded }

        activity.binding.ivShare.performClick()
        // The popup shows asynchronously after the tap, so it is polled for before being read.
        waitUntil { popups(activity.window.decorView).any { it is SeriesSharePopup && it.isShow() } }
        val popup = popups(activity.window.decorView).filterIsInstance<SeriesSharePopup>().first()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The QR code shows once the backend's share address has arrived.
        waitUntil { popup.findViewById<ImageView>(R.id.ivQrc).drawable != null }
        popup.findViewById<View>(R.id.llShare).performClick()
        // The series id follows the share_page config value directly, then an empty inviteCode
        // parameter; this signed-in account contributes no invite code.
        val shared = store.seed.configs.getValue("share_page") + "2005&inviteCode="
        assertEquals(shared, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun saveImageFromTheHomeFeedsShareStoresTheSeriesCard() {
        signInNewViewer("poster")
        val app = RuntimeEnvironment.getApplication()
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        val list = index.getHomeFragment()!!.findVideoFragment()!!.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        // The feed's first card can take a while to bind, hence the 15-second wait.
        assertTrue(waitUntil(15_000) { list.getViewHolder(0)?.shareText != null })
        list.getViewHolder(0)!!.shareText!!.performClick()
        val popup = { popups(index.window.decorView).filterIsInstance<SeriesSharePopup>().firstOrNull { it.isShow() } }
        assertTrue(waitUntil { popup() != null })
        // The device's picture store numbers the first picture 1; the bytes of its file land here.
        val picture = ByteArrayOutputStream()
        // Robolectric's shadow resolver hands this stream to whatever opens an output stream on
        // that URI, so the saved image lands in memory.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture)

        popup()!!.findViewById<View>(R.id.llDownload).performClick()

        assertEquals(app.getString(R.string.share_poster_saved), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast).text.toString())
        // A PNG file starts with one signature byte and then the ASCII letters PNG, so the three
        // bytes from offset 1 confirm the format.
        assertEquals("PNG", String(picture.toByteArray(), 1, 3))
    }
}
