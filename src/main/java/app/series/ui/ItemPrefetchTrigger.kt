/*
 * Decides when a grid `RecyclerView` is settled enough to queue a `RecyclerPoolPrefetcher` as an
 * idle handler on the creating thread's message queue. Attaching the view calls `start`, which
 * registers a pre-draw listener on the view tree observer and an observer on the view-tree
 * lifecycle, then tries `scheduleIdle`. Detaching removes the pending idle handler, the posted
 * `getViewCount` callback and both registrations. `canPrefetch` gates scheduling on visibility, a
 * resumed lifecycle, idle scrolling in the list and in every enclosing `ViewPager2`, and no
 * pending layout or adapter work. The scroll listener, pre-draw callback and lifecycle forwarder
 * are all built with this instance.
 */
package app.series.ui

import android.graphics.Rect
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.callbacks.ViewActionRunnable
import app.savedstate.LifecycleForwarder
import app.ui.predraw.PreDrawCallback
import app.ui.scroll.ScrollForwarder

class ItemPrefetchTrigger(val recyclerView: RecyclerView, val adapter: SeriesGridAdapter2) : View.OnAttachStateChangeListener {
    var initializeFlow = false
    var handleItem: RecyclerPoolPrefetcher? = null
    /**
     * Captured at construction, so idle handlers go to the queue of the creating thread, which
     * must have a `Looper`.
     */
    val messageQueue: MessageQueue = Looper.myQueue()
    /**
     * The same rect is filled by `getGlobalVisibleRect` on every `canPrefetch` call.
     */
    val isReachedPage = Rect()
    val getViewCount = ViewActionRunnable(this, 17)
    val getPrimaryTab = PreDrawCallback(this, 1)
    val accessNotifyFileState = LifecycleForwarder(this, 1)
    val onActivityCreated = ScrollForwarder(this, 2)
    /**
     * When true, `start` returns at once and `canPrefetch` always reports false.
     */
    var disabled = false
    var treeObserver: ViewTreeObserver? = null
    var lifecycle: Lifecycle? = null

    init {
        recyclerView.addOnAttachStateChangeListener(this)
        recyclerView.addOnScrollListener(onActivityCreated)
    }

    fun start() {
        if (disabled) {
            return
        }
        initializeFlow = true
        updateObservers()
        scheduleIdle()
    }

    fun stop() {
        val observer = treeObserver
        if (observer?.isAlive == true) {
            observer.removeOnPreDrawListener(getPrimaryTab)
        }
        treeObserver = null
        val currentLifecycle = lifecycle
        if (currentLifecycle != null) {
            currentLifecycle.removeObserver(accessNotifyFileState)
        }
        lifecycle = null
    }

    fun updateObservers() {
        val attachedRecyclerView = recyclerView
        if (!attachedRecyclerView.isAttachedToWindow()) {
            return
        }

        val viewTreeObserver = attachedRecyclerView.getViewTreeObserver()
        // A view can get a new tree observer after reattaching, so the listener moves from the old
        // observer to the current one. The `isAlive` check matters because calling a dead observer
        // throws `IllegalStateException`.
        if (treeObserver !== viewTreeObserver) {
            val observer = treeObserver
            if (observer?.isAlive == true) {
                observer.removeOnPreDrawListener(getPrimaryTab)
            }
            viewTreeObserver.addOnPreDrawListener(getPrimaryTab)
            treeObserver = viewTreeObserver
        }

        val currentLifecycle = attachedRecyclerView.findViewTreeLifecycleOwner()?.lifecycle
        // Lifecycles are swapped the same way; if no lifecycle owner is found, `lifecycle` becomes
        // null and no observer is registered.
        if (lifecycle !== currentLifecycle) {
            lifecycle?.removeObserver(accessNotifyFileState)
            lifecycle = currentLifecycle

            currentLifecycle?.addObserver(accessNotifyFileState)
        }
    }

    override fun onViewAttachedToWindow(view: View) {
        start()
    }

    override fun onViewDetachedFromWindow(view: View) {
        cancelPending()

        stop()
    }

    fun scheduleIdle() {
        // At most one idle handler is pending. A non-null `handleItem` means one is already
        // queued, and only `cancelPending` clears it.
        if (!initializeFlow || handleItem != null || !canPrefetch()) {
            return
        }

        val idleHandler = RecyclerPoolPrefetcher(this)
        handleItem = idleHandler
        messageQueue.addIdleHandler(idleHandler)
    }

    fun cancelPending() {
        handleItem?.let(messageQueue::removeIdleHandler)
        handleItem = null
        recyclerView.removeCallbacks(getViewCount)
    }

    fun canPrefetch(): Boolean {
        if (disabled) {
            return false
        }

        val attachedRecyclerView = recyclerView
        // Prefetch is blocked if another adapter was set on the list, or if `getGlobalVisibleRect`
        // returns false because no part of the list is on screen.
        if (attachedRecyclerView.adapter !== adapter || !attachedRecyclerView.isAttachedToWindow() || attachedRecyclerView.windowVisibility != View.VISIBLE || !attachedRecyclerView.isShown || !attachedRecyclerView.getGlobalVisibleRect(isReachedPage)) {
            return false
        }

        val lifecycle = attachedRecyclerView.findViewTreeLifecycleOwner()?.lifecycle?.currentState
        if (lifecycle != Lifecycle.State.RESUMED) {
            return false
        }

        // Wait while any enclosing ViewPager2 is still scrolling.
        var parent: ViewParent? = attachedRecyclerView.getParent()
        while (parent != null) {
            if (parent is ViewPager2 && parent.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                return false
            }
            parent = parent.getParent()
        }

        // Despite its name, `isVisible` is true only when the list is not scrolling, not
        // mid-layout and has no queued adapter updates.
        var isVisible = attachedRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
        isVisible = isVisible && !attachedRecyclerView.isComputingLayout()
        isVisible = isVisible && !attachedRecyclerView.hasPendingAdapterUpdates()

        return isVisible
    }
}
