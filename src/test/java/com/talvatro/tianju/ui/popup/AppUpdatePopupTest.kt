/*
 * Drives the index screen under Robolectric with a chosen app version to check the update popup.
 * Each test swaps the version in the backend seed, signs in a fresh account and builds the screen,
 * then finds the popup by walking the window's view tree. The seeded version is captured per test
 * instance and written back after each test, so a changed version does not carry into later tests
 * that share the store. The cases are: closing an optional update lets the notice follow, a forced
 * update ignores Back, and the update button runs DownloadService through to an installer intent.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.appupdate.service.DownloadService
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.ui.activity.IndexActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The update popup the index screen shows at start when the backend reports a newer version. */
@RunWith(RobolectricTestRunner::class)
class AppUpdatePopupTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store
    /**
     * JUnit builds a new instance for each test, so this holds the version in place before the
     * test changed it; restore() writes it back.
     */
    private val seeded = store.seed.appVersion

    @After
    fun restore() {
        store.seed.appVersion = seeded
    }

    /**
     * Depth-first walk that collects each BasePopupView under the view. It stops at a popup and
     * does not look inside it, so a popup nested in another popup is not returned.
     */
    private fun popups(view: View): List<BasePopupView> = when (view) {
        is BasePopupView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { popups(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The seed must be set before the activity is built, since the screen's start is what shows
     * the popup. The nanoTime email keeps register from clashing with accounts made by earlier
     * tests.
     */
    private fun start(update: AppUpdateInfoBean): Pair<IndexActivity, AppUpdatePopup> {
        store.seed.appVersion = update
        val user = store.register("update" + System.nanoTime() + "@example.com", "update123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // The popup appears asynchronously, so this polls for it. A timeout is not fatal here; the
        // assertNotNull below reports it.
        waitUntil { popups(activity.window.decorView).any { it is AppUpdatePopup && it.isShow() } }
        val popup = popups(activity.window.decorView).filterIsInstance<AppUpdatePopup>().firstOrNull()
        assertNotNull("no update popup", popup)
        return activity to popup!!
    }

    @Test
    fun aNewerVersionShowsTheUpdatePopupAndClosingItLetsTheNoticeFollow() {
        // The last field 0 gives the optional case: the close control is expected to be visible.
        // The version name is shown with a V prefix.
        val (activity, popup) = start(AppUpdateInfoBean(120, "1.2.0", "Faster start.", "http://127.0.0.1:1/tianju.apk", 0))
        assertEquals("V1.2.0", popup.tvVersion.text.toString())
        assertEquals("Faster start.", popup.tvContent.text.toString())
        assertEquals(View.VISIBLE, popup.v_close.visibility)

        // The notice waits behind the update popup. The test waits for the notice first and then
        // checks that the update popup is gone.
        popup.v_close.performClick()
        waitUntil { popups(activity.window.decorView).any { it is NoticeTextPopup && it.isShow() } }
        assertTrue(!popup.isShow())
        assertTrue(popups(activity.window.decorView).any { it is NoticeTextPopup && it.isShow() })
    }

    @Test
    fun aForcedUpdateCannotBeDismissed() {
        val (activity, popup) = start(AppUpdateInfoBean(121, "1.2.1", "Required.", "http://127.0.0.1:1/tianju.apk", 1))
        // With the last field 1, the close control is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, popup.v_close.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        // Idling the main looper runs any work the Back press posted before isShow is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(popup.isShow())
    }

    @Test
    fun updateDownloadsTheServedApkAndOpensTheInstaller() {
        // The seeded version is copied so its download address stays the one the test server
        // serves; only the number and name are raised so the popup shows.
        val (activity, popup) = start(seeded!!.copy(versionNum = 120, versionName = "1.2.0"))
        val app = shadowOf(activity.application)
        // Drops activities queued during setup, so nextStartedActivity below is the installer.
        app.clearNextStartedActivities()
        popup.btn_detail.performClick()
        // Robolectric records the service start rather than running it, so the test builds and
        // starts DownloadService itself from this intent.
        val intent = app.nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component?.className)
        // Set before the service runs, so the download's end sees installs as allowed.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)

        assertTrue(waitUntil { popup.apkFile != null })
        // Byte-for-byte comparison with the APK in the server's folder.
        assertArrayEquals(File(TestBackend.server.apkFolder, "tianju.apk").readBytes(), popup.apkFile!!.readBytes())
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Only the file name is matched, so the test does not depend on the URI's scheme or path
        // form.
        assertTrue(install.data.toString().endsWith(popup.apkFile!!.name))
    }
}
