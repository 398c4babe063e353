package app.home

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.cover.LoginManager
import backend.TestBackend
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The profile tab: its menu entries open their screens. */
@RunWith(RobolectricTestRunner::class)
class CreatorCenterFragmentTest {

    /** Holds the profile tab as IndexActivity's pager does (IndexActivity doesn't start under Robolectric yet). */
    class ProfileTabHost : BaseActivity() {
        override fun createContentView(): View = FrameLayout(this)
        override fun initViews() = Unit
        override fun initData() = Unit
    }

    @Test
    fun profileMenuEntriesOpenTheirScreens() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        val token = store.issueToken(user)
        LoginManager.onLoginSuccess(token, user.userId, "password", null, user.mobile, user.email)

        val activity = Robolectric.buildActivity(ProfileTabHost::class.java).setup().get()
        val profile = CreatorCenterFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        for ((entry, screen) in listOf(
            profile.binding.ivTintButton to MySettingsActivity::class.java,
            profile.binding.menuEntryOne to CoinRechargeActivity::class.java,
            profile.binding.menuEntryThree to SignInGiftActivity::class.java,
            profile.binding.followLabel to FansListActivity::class.java,
        )) {
            entry.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }
}
