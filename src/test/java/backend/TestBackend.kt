package backend

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inspector.WindowInspector
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.cover.LoginManager
import app.home.CreatorCenterFragment
import app.home.HomeFragment
import app.player.ui.PlayerListAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * One stand-in server for every test in a run, started on a free port of 127.0.0.1 before the
 * app's ApiClient builds its service (which keeps the base URL it first sees).
 */
object TestBackend {
    val server: StandInServer by lazy {
        StandInServer().start(0).also { ApiClient.baseUrl = it.baseUrl }
    }
}

/**
 * Runs the main looper until [condition] holds or [millis] pass, then runs what is due on it;
 * answers whether the condition holds.
 */
fun waitUntil(millis: Long = 10_000, condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < deadline && !condition()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condition()
}

/** Starts the home screen and taps its sub-tab [position], as the user does; answers it and its home tab. */
fun openHomeSubTab(position: Int): Pair<IndexActivity, HomeFragment> {
    val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val home = index.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
    val tabs = home.homeFragmentLayoutBinding.rvTab
    tabs.scrollToPosition(position)
    waitUntil { tabs.findViewHolderForAdapterPosition(position) != null }
    tabs.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return index to home
}

/** Starts the home screen and taps its Me tab (the profile and creator tab), as the user does; answers it and the tab. */
fun openProfileTab(): Pair<IndexActivity, CreatorCenterFragment> {
    val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
    waitUntil { index.supportFragmentManager.fragments.any { it is CreatorCenterFragment && it.view != null } }
    return index to index.supportFragmentManager.fragments.filterIsInstance<CreatorCenterFragment>().first()
}

/**
 * Drags a finger over [root] from ([x], [fromY]) to ([x], [toY]) in ten moves 16 ms apart, as a
 * user's swipe; the same point twice is a tap.
 */
fun drag(root: View, x: Float, fromY: Float, toY: Float) {
    val start = SystemClock.uptimeMillis()
    fun send(action: Int, step: Int, y: Float) = root.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, action, x, y, 0))
    send(MotionEvent.ACTION_DOWN, 0, fromY)
    for (step in 1..10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        send(MotionEvent.ACTION_MOVE, step, fromY + (toY - fromY) * step / 10)
    }
    send(MotionEvent.ACTION_UP, 11, toY)
}

/** Waits for the start notice a new viewer gets over the main screen and taps its Confirm. */
fun confirmStartNotice(index: IndexActivity) {
    val confirm = { index.window.decorView.findViewById<View>(R.id.confirmBtn)?.takeIf { it.isShown } }
    assertTrue(waitUntil { confirm() != null })
    confirm()!!.performClick()
}

/** Registers a new viewer on the stand-in (e-mail from [name]) and signs the app in as them. */
fun signInNewViewer(name: String) = TestBackend.server.store.register("$name${System.nanoTime()}@example.com", "secret1").also {
    LoginManager.onLoginSuccess(TestBackend.server.store.issueToken(it), it.userId, "email", null, null, it.email)
}

/**
 * Takes the windows of the screens a test opened off when it ends: a screen left open would still
 * lay out and draw its blurred bars when a late answer reaches it in a later test, on that test's
 * freed canvases.
 */
class ClosesScreens : ExternalResource() {
    override fun after() {
        val windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
        WindowInspector.getGlobalWindowViews().forEach { windows.removeViewImmediate(it) }
    }
}

/**
 * Starts the home screen of a signed-in user, opens its profile tab and taps the services grid's
 * entry [name], as the user does; answers the home screen and the intent of the screen it opened.
 */
fun tapProfileService(name: String): Pair<IndexActivity, Intent> {
    val (index, profile) = openProfileTab()
    waitUntil { profile.servicesLoaded }
    val position = profile.adapter.data.indexOfFirst { it.name == name }
    val grid = profile.binding.rvMoreServices
    grid.scrollToPosition(position)
    waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
    grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return index to shadowOf(index).nextStartedActivity
}

/** Picks the first row of the open quality list: the first page plays on from where it was, and the list closes. */
fun pickQualityAndCheckThePageGoesOn(decor: View, listView: AUIVideoFunctionListView) {
    val rows = { decor.findViewById<RecyclerView>(R.id.rvList) }
    assertTrue(waitUntil { rows()?.findViewHolderForAdapterPosition(0) != null })
    val player = { PlayerListAdapter.extractPlayer(listView.getViewHolder(0))!! }
    val before = player().videoPosition
    rows()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) })
    assertTrue(player().videoPosition >= before)
    assertFalse(rows()?.isShown == true)
}
