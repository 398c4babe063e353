package com.lxj.xpopup

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

// The XPopup stand-in in stubs/ shows a popup's content over its activity and takes it away again.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopupStandInTest {

    private class ClearPopup(activity: ComponentActivity) : CenterPopupView(activity) {
        val calls = ArrayList<String>()
        override fun getImplLayoutId(): Int = R.layout.dialog_search_clear_all
        override fun onCreate() {
            calls.add("create")
            findViewById<TextView>(R.id.cancelText).setOnClickListener { dismiss() }
        }
        override fun onShow() { calls.add("show") }
        override fun onDismiss() { calls.add("dismiss") }
    }

    private class SheetPopup(activity: ComponentActivity) : BottomPopupView(activity) {
        override fun getImplLayoutId(): Int = R.layout.dialog_search_clear_all
        override fun getPopupHeight(): Int = 300
    }

    private class MenuPopup(activity: ComponentActivity) : AttachPopupView(activity) {
        override fun getImplLayoutId(): Int = R.layout.dialog_search_clear_all
        override fun getPopupWidth(): Int = 200
    }

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun decor() = activity.window.decorView as ViewGroup

    @Test
    fun showAddsTheContentOverTheActivityAndACloseButtonTakesItAway() {
        val popup = ClearPopup(activity)
        XPopup.Builder(activity).asCustom(popup).show()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(decor(), popup.parent)
        assertTrue(popup.isShow())
        assertEquals(listOf("create", "show"), popup.calls)
        assertEquals(Lifecycle.State.RESUMED, popup.lifecycle.currentState)

        popup.findViewById<TextView>(R.id.cancelText).performClick()
        assertNull(popup.parent)
        assertFalse(popup.isShow())
        assertEquals(listOf("create", "show", "dismiss"), popup.calls)
        assertEquals(Lifecycle.State.CREATED, popup.lifecycle.currentState)
    }

    @Test
    fun backPressDismissesOnlyWhenTheOptionAllowsIt() {
        val popup = ClearPopup(activity)
        popup.popupInfo.isDismissOnBackPressed = false
        popup.show()
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(popup.isShow())
        assertFalse(activity.isFinishing)

        popup.popupInfo.isDismissOnBackPressed = true
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(popup.isShow())
        assertEquals(listOf("create", "show", "dismiss"), popup.calls)
    }

    @Test
    fun destroyOnDismissEndsTheLifecycleAndABottomPopupTakesItsHeight() {
        val popup = SheetPopup(activity)
        popup.popupInfo.isDestroyOnDismiss = true
        popup.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, popup.bottomPopupContainer.layoutParams.height)
        assertSame(popup.bottomPopupContainer, popup.findViewById(R.id.smartDragLayout))

        popup.dismissWith { popup.tag = "after" }
        assertEquals("after", popup.tag)
        assertEquals(Lifecycle.State.DESTROYED, popup.lifecycle.currentState)
        popup.show()
        assertNull(popup.parent)
    }

    @Test
    fun anAttachedPopupOpensBelowItsAnchorAndATapOutsideClosesIt() {
        val anchor = View(activity)
        val root = FrameLayout(activity)
        root.addView(anchor, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 40; topMargin = 60 })
        activity.setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()

        val popup = MenuPopup(activity)
        popup.popupInfo.atView = anchor
        popup.show()
        shadowOf(Looper.getMainLooper()).idle()
        val anchorAt = IntArray(2).also { anchor.getLocationInWindow(it) }
        val popupAt = IntArray(2).also { popup.popupContentView.getLocationInWindow(it) }
        assertEquals(anchorAt[0], popupAt[0])
        assertEquals(anchorAt[1] + 50, popupAt[1])

        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0)
        popup.dispatchTouchEvent(down)
        popup.dispatchTouchEvent(up)
        assertFalse(popup.isShow())
    }
}
