/*
 * Robolectric tests of the profile and creator fragment, run against the shared TestBackend. The
 * first two tests host the fragment in the bare Host activity; the third opens it from the real
 * IndexActivity bottom bar. Each test signs a user in through LoginManager first, so the
 * fragment's requests carry a session. The tests then run the paused main looper until the
 * fragment's data has loaded. They check the screen a tap opens by reading the next started intent
 * from the Robolectric shadow.
 */
package app.home

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.api.ApiClient
import app.cover.LoginManager
import androidx.recyclerview.widget.RecyclerView
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile and creator tab: its menu entries open their screens, it shows the user and the services and sends an applicant with a pending application to its status. */
@RunWith(RobolectricTestRunner::class)
class CreatorCenterFragmentTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * A minimal BaseActivity whose content is one empty FrameLayout with a generated id, so a
     * fragment can be added to it. Its initViews and initData do nothing, so the activity loads no
     * data of its own.
     */
    class Host : BaseActivity() {
        override fun createContentView(): View = FrameLayout(this).apply { id = View.generateViewId() }
        override fun initViews() {}
        override fun initData() {}
    }

    @Test
    fun aPendingApplicantIsSentToTheApplicationStatus() {
        // The nanoTime in the address registers a new account on each run, so the account starts
        // with no earlier application.
        val user = TestBackend.server.store.register("tab${System.nanoTime()}@example.com", "secret1")
        runBlocking {
            // The API is called directly. The login token is handed to LoginManager so later
            // requests are signed in, and applyCreator leaves an application waiting on the
            // server. data!! fails the test if login returns no data.
            val bean = ApiClient.service().login(LoginParam(username = user.email, password = "secret1")).data!!
            LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, user.email)
            ApiClient.service().applyCreator(CreatorApplyParam("Lin Wei", "0", "A1234567", "https://video.example/lin", "", "", "", ""))
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = CreatorCenterFragment()
        // The container is the first child of the content view, which is the FrameLayout that
        // createContentView returned.
        host.supportFragmentManager.beginTransaction().add((host.window.decorView.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)).id, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds until the application status, the nickname and the services
        // have all arrived. Each pass runs 100 ms of main-looper tasks and then sleeps briefly so
        // background network work can finish.
        while (System.currentTimeMillis() < deadline && (fragment.applyStatus == null || fragment.binding.tvNickname.text.isEmpty() || !fragment.servicesLoaded)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(user.nickname, fragment.binding.tvNickname.text.toString())
        assertEquals(TestBackend.server.store.seed.moreServices.map { it.name }, fragment.adapter.data.map { it.name })
        fragment.binding.creatorEntry.performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(CreatorApplyStatusActivity::class.java.name, next.component!!.className)
        // The extra carries 0 for the waiting application. A -1 would mean the intent carried no
        // audit_status at all.
        assertEquals(0, next.getIntExtra("audit_status", -1))
    }

    @Test
    fun profileMenuEntriesOpenTheirScreens() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        // Issuing a token from the store signs the seeded viewer in without a login request.
        val token = store.issueToken(user)
        LoginManager.onLoginSuccess(token, user.userId, "password", null, user.mobile, user.email)

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val profile = CreatorCenterFragment()
        // This test adds the fragment straight to android.R.id.content instead of to the Host's
        // FrameLayout.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        for ((entry, screen) in listOf(
            profile.binding.ivTintButton to MySettingsActivity::class.java,
            profile.binding.menuEntryOne to CoinRechargeActivity::class.java,
            profile.binding.menuEntryThree to SignInGiftActivity::class.java,
            profile.binding.followLabel to FansListActivity::class.java,
        )) {
            // nextStartedActivity removes the intent it returns, so each check sees only the
            // screen opened by its own click.
            entry.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aViewersBecomeACreatorServiceOpensItsPage() {
        signInNewViewer("service")
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // Captured inside the waitUntil lambda once the fragment appears.
        lateinit var profile: CreatorCenterFragment
        // The tap on bottom-bar position 3 opens this fragment. The wait lasts until it exists and
        // its service list has loaded.
        assertTrue(waitUntil { index.supportFragmentManager.fragments.filterIsInstance<CreatorCenterFragment>().firstOrNull()?.also { profile = it }?.servicesLoaded == true })
        val position = profile.adapter.data.indexOfFirst { it.name == "Become a creator" }
        val grid = profile.binding.rvMoreServices
        // A RecyclerView has view holders only for rows it has laid out, so the service row is
        // scrolled into view before the lookup.
        grid.scrollToPosition(position)
        assertTrue(waitUntil { grid.findViewHolderForAdapterPosition(position) != null })
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val next = shadowOf(index).nextStartedActivity
        assertEquals(CreatorWebActivity::class.java.name, next.component?.className)
        assertEquals("https://streaming.example/creator/apply", next.getStringExtra(CreatorWebActivity.KEY_DIRECT_URL))
    }

}
