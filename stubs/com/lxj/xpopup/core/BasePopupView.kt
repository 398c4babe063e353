// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lxj.xpopup.enums.PopupStatus

/**
 * A popup shown over its activity: a full-screen layer added to the activity's decor view, holding
 * a content container (popupContentView) into which the layout of getImplLayoutId() is inflated.
 *
 * The popup is its own LifecycleOwner: created before onCreate(), resumed while shown, stopped
 * when dismissed and destroyed with its activity or, with PopupInfo.isDestroyOnDismiss, when
 * dismissed. Hooks run in this order: onCreate() once, before the first show; onShow() after each
 * show has been laid out; onDismiss() after each dismissal.
 */
abstract class BasePopupView(context: Context) : FrameLayout(context), LifecycleOwner {

    var popupInfo: PopupInfo = PopupInfo()

    var popupStatus: PopupStatus = PopupStatus.Dismiss
        private set

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /** The container the content layout is inflated into; subclasses place it in this layer. */
    abstract val popupContentView: ViewGroup

    private var implView: View? = null

    /** The inflated content layout; inflated by the first show(), or on first use before that. */
    val popupImplView: View
        get() = implView ?: inflateImplView()

    private var created = false
    private var hostActivity: Activity? = null
    private var keyboardShift = 0

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The popup takes the back press either way; only the option decides if it closes.
            if (popupInfo.isDismissOnBackPressed) dismiss()
        }
    }

    private val hostObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss()
            destroy()
        }
    }

    private val showTask = Runnable {
        if (popupStatus != PopupStatus.Showing) return@Runnable
        popupStatus = PopupStatus.Show
        focusContent()
        onShow()
        popupInfo.xPopupCallback?.onShow(this)
    }

    init {
        isClickable = true
    }

    /** The layout resource of the popup's content. */
    open fun getImplLayoutId(): Int = 0

    /** Fixed width of the content in pixels; 0 lets the layout and PopupInfo decide. */
    open fun getPopupWidth(): Int = popupInfo.popupWidth

    /** Fixed height of the content in pixels; 0 lets the layout and PopupInfo decide. */
    open fun getPopupHeight(): Int = popupInfo.popupHeight

    /** Popups placed against an anchor view stay where they are when the keyboard opens. */
    protected open fun movesWithKeyboard(): Boolean = true

    /** Dims the screen behind the content with the given colour. */
    protected open fun applyShadow(color: Int) {
        setBackgroundColor(color)
    }

    /** Runs once, after the content layout is inflated and before the popup is first shown. */
    protected open fun onCreate() {}

    /** Runs after each show, once the popup is laid out. */
    protected open fun onShow() {}

    /** Runs after each dismissal, once the popup has left the screen. */
    protected open fun onDismiss() {}

    /** True from show() until the popup has been dismissed. */
    fun isShow(): Boolean = popupStatus != PopupStatus.Dismiss

    /**
     * Adds the popup over its activity. Does nothing when it is already shown, has been destroyed,
     * or its context has no live activity.
     */
    open fun show(): BasePopupView {
        if (popupStatus != PopupStatus.Dismiss) return this
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) return this
        val activity = findActivity(context) ?: return this
        if (activity.isFinishing || activity.isDestroyed) return this
        popupStatus = PopupStatus.Showing
        hostActivity = activity
        if (!created) {
            created = true
            popupImplView
            applyContentSize()
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            onCreate()
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(hostObserver)
        }
        applyShadow(
            if (popupInfo.hasShadowBg) {
                if (popupInfo.shadowBgColor != 0) popupInfo.shadowBgColor else SHADOW_COLOR
            } else {
                Color.TRANSPARENT
            }
        )
        val decor = activity.window.decorView as ViewGroup
        (parent as? ViewGroup)?.removeView(this)
        decor.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.let {
            backCallback.remove()
            it.addCallback(backCallback)
        }
        post(showTask)
        return this
    }

    /** Removes the popup from the screen; onDismiss() then runs. Does nothing when not shown. */
    open fun dismiss() {
        if (popupStatus == PopupStatus.Dismiss || popupStatus == PopupStatus.Dismissing) return
        popupStatus = PopupStatus.Dismissing
        removeCallbacks(showTask)
        hideSoftInput()
        backCallback.remove()
        (parent as? ViewGroup)?.removeView(this)
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
        popupStatus = PopupStatus.Dismiss
        onDismiss()
        popupInfo.xPopupCallback?.onDismiss(this)
        if (popupInfo.isDestroyOnDismiss) destroy()
    }

    /** Ends the popup's lifecycle: its observers are released and it can't be shown again. */
    private fun destroy() {
        if (popupStatus != PopupStatus.Dismiss) dismiss()
        (hostActivity as? LifecycleOwner)?.lifecycle?.removeObserver(hostObserver)
        hostActivity = null
        if (lifecycleRegistry.currentState != Lifecycle.State.INITIALIZED &&
            lifecycleRegistry.currentState != Lifecycle.State.DESTROYED
        ) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    /** Dismisses the popup, then runs the task. */
    fun dismissWith(task: Runnable?) {
        dismiss()
        task?.run()
    }

    /** Makes the content view; by default the layout of getImplLayoutId(). */
    protected open fun createImplView(container: ViewGroup): View =
        LayoutInflater.from(context).inflate(getImplLayoutId(), container, false)

    private fun inflateImplView(): View {
        val container = popupContentView
        val view = createImplView(container)
        container.addView(view)
        implView = view
        return view
    }

    /** Applies getPopupWidth/Height and the PopupInfo limits to the content container. */
    protected open fun applyContentSize() {
        val container = popupContentView
        val params = container.layoutParams ?: return
        val width = getPopupWidth()
        val height = getPopupHeight()
        if (width > 0) params.width = width
        if (height > 0) {
            params.height = height
            implView?.layoutParams?.let {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                implView?.layoutParams = it
            }
        }
        container.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = popupInfo.maxWidth
        val maxHeight = popupInfo.maxHeight
        val content = popupContentView
        if ((maxWidth > 0 && content.measuredWidth > maxWidth) ||
            (maxHeight > 0 && content.measuredHeight > maxHeight)
        ) {
            val w = if (maxWidth > 0) minOf(content.measuredWidth, maxWidth) else content.measuredWidth
            val h = if (maxHeight > 0) minOf(content.measuredHeight, maxHeight) else content.measuredHeight
            content.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val result = super.onApplyWindowInsets(insets)
        // With the keyboard open, the content is lifted by the part of it that the keyboard covers.
        val ime = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
            .getInsets(WindowInsetsCompat.Type.ime()).bottom
        val shift = if (popupInfo.isMoveUpToKeyboard && movesWithKeyboard() && ime > 0) ime else 0
        if (shift != keyboardShift) {
            keyboardShift = shift
            popupContentView.animate().translationY(-shift.toFloat()).setDuration(100).start()
        }
        return result
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that reach this layer missed the content's own views.
        if (popupInfo.isClickThrough && !isInContent(event)) return false
        if (event.action == MotionEvent.ACTION_UP && !isInContent(event) &&
            popupInfo.isDismissOnTouchOutside
        ) {
            dismiss()
        }
        return true
    }

    private fun isInContent(event: MotionEvent): Boolean {
        val rect = Rect()
        popupContentView.getHitRect(rect)
        return rect.contains(event.x.toInt(), event.y.toInt())
    }

    private fun focusContent() {
        if (!popupInfo.isRequestFocus) return
        isFocusableInTouchMode = true
        requestFocus()
        if (!popupInfo.autoFocusEditText) return
        val editText = findEditText(popupImplView) ?: return
        editText.requestFocus()
        if (popupInfo.autoOpenSoftInput) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun hideSoftInput() {
        val focused = findFocus() ?: return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
    }

    companion object {
        /** The dimmed background behind a popup: black at half opacity. */
        const val SHADOW_COLOR = 0x7F000000

        private fun findEditText(view: View): EditText? {
            if (view is EditText && view.isShown) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findEditText(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }

        fun findActivity(context: Context): Activity? {
            var current: Context? = context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            return null
        }
    }
}
