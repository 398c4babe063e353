package app.keyboard

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager

/**
 * The soft keyboard: shown for an input view, hidden from a view's window, and a listener on a
 * window told the keyboard's height each time it changes (0 when it closes). Listeners are kept
 * per owner so the owner can remove its own.
 */
object KeyboardUtils {

    private val listeners = HashMap<Any, Pair<Window, ViewTreeObserver.OnGlobalLayoutListener>>()

    /** Focuses the view and opens the keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(view: View) = showSoftInput(view)

    /** Closes the keyboard of the view's window and clears the view's focus. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * Reports the keyboard height on every change: the part of the window's root the visible frame
     * leaves uncovered at the bottom, less the navigation bar's share measured when first added.
     */
    @JvmStatic
    fun registerKeyboardListener(window: Window, owner: Any, listener: (Int) -> Unit) {
        unregisterKeyboardListener(window, owner)
        val decor = window.decorView
        val frame = Rect()
        var baseline = -1
        var last = -1
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            decor.getWindowVisibleDisplayFrame(frame)
            val covered = (decor.rootView.height - frame.bottom).coerceAtLeast(0)
            if (baseline < 0) baseline = covered
            val height = (covered - baseline).coerceAtLeast(0)
            if (height != last) {
                last = height
                listener(height)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        listeners[owner] = window to layoutListener
    }

    @JvmStatic
    fun unregisterKeyboardListener(window: Window, owner: Any) {
        val (registered, layoutListener) = listeners.remove(owner) ?: return
        (if (registered === window) window else registered).decorView.viewTreeObserver
            .removeOnGlobalLayoutListener(layoutListener)
    }
}
