/*
 * Drives a profile panel that slides in from the right. Drags, flings and explicit calls move
 * slideOffset, and applyTranslation turns it into a left shift of slideViews while
 * profileContainer follows in from the right edge. The profile is a UserProfileFragment:
 * bindUserInfo creates it once, then retargets it in place when the user id changes. Opening and
 * closing go through animateSlideTo, whose completion callbacks set open and report through
 * onOpenChanged. reset tears everything down and removes the fragment.
 */
package app.comment

import app.animation.SlideEndListener
import app.home.ContentListFragment
import app.home.UserProfileFragment

class ProfileSlidePanel(
    private val activity: androidx.fragment.app.FragmentActivity,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val slideViews: kotlin.collections.List<android.view.View>,
    val profileContainer: android.widget.FrameLayout,
    private val fragmentManager: androidx.fragment.app.FragmentManager,
    private val onSlideChromeChanged: (kotlin.Boolean) -> kotlin.Unit,
    val onOpenChanged: (kotlin.Boolean) -> kotlin.Unit,
) {
    /**
     * Holds the last value sent through onSlideChromeChanged; setChromeVisible compares against it
     * to drop repeats.
     */
    var chromeVisible = false
        private set
    private var animator: android.animation.ValueAnimator? = null
    /**
     * Slide distance in pixels. 0 means not measured yet, and it is filled lazily from
     * getPanelWidth.
     */
    private var panelWidth = 0
    var slideOffset = 0f
    private var userInfoFragment: UserProfileFragment? = null
    /**
     * requestedUserId is the latest id asked for, and boundUserId is the id the fragment was last
     * bound to.
     */
    var requestedUserId: kotlin.String = ""
    private var boundUserId: kotlin.String = ""
    var open = false

    val isShowing: kotlin.Boolean
        get() = open || slideOffset > 0f

    fun onDrag(delta: kotlin.Float) {
        if (panelWidth <= 0) {
            panelWidth = getPanelWidth()
        }
        if (panelWidth <= 0) return
        // delta is subtracted, so a leftward drag opens the panel. For example, width 1080, offset
        // 100 and delta -50 give 150, and the result is always clamped to 0..1080.
        slideOffset = (slideOffset - delta).coerceIn(0f, panelWidth.toFloat())
        if (slideOffset > 0f) {
            profileContainer.visibility = android.view.View.VISIBLE
            setChromeVisible(true)
            if (requestedUserId.isNotBlank()) {
                bindUserInfo(requestedUserId)
            }
        }
        applyTranslation(slideOffset)
    }

    fun onRelease(velocityX: kotlin.Float) {
        if (panelWidth <= 0) return
        // A fast fling decides the direction; otherwise the panel opens past 30% of its width.
        val shouldOpen = when {
            // Negative velocity is leftward. With panelWidth 1000 and a slow release, an offset of
            // 300 opens and 299 closes.
            velocityX < -800f -> true
            velocityX > 800f -> false
            else -> slideOffset >= panelWidth * 0.3f
        }
        // Opening also needs a requested user id. Without one, even a release that qualifies
        // closes the panel.
        if (shouldOpen && requestedUserId.isNotBlank()) {
            bindUserInfo(requestedUserId)
            userInfoFragment?.refreshContent()
            animateSlideTo(panelWidth.toFloat()) {
                open = true
                onOpenChanged(true)
            }
        } else {
            animateSlideTo(0f) {
                open = false
                slideOffset = 0f
                profileContainer.visibility = android.view.View.GONE
                resetTranslations()
                setChromeVisible(false)
                onOpenChanged(false)
            }
        }
    }

    fun setUserId(userId: kotlin.String) {
        if (userId.isBlank()) {
            return
        }
        // Skips binding when the existing fragment already holds this id.
        if (userId == boundUserId && userInfoFragment != null) {
            return
        }
        requestedUserId = userId
        bindUserInfo(userId)
        // Binding may have just added the fragment to the container. Keeping the container GONE
        // while the panel is hidden loads the profile without showing it.
        if (!isShowing) {
            profileContainer.visibility = android.view.View.GONE
        }
    }

    fun openUserProfile(userId: kotlin.String) {
        if (userId.isBlank()) {
            return
        }
        bindUserInfo(userId)
        userInfoFragment?.refreshContent()
        profileContainer.visibility = android.view.View.VISIBLE
        if (panelWidth <= 0) {
            panelWidth = getPanelWidth()
        }
        setChromeVisible(true)
        animateSlideTo(panelWidth.toFloat(), true, ProfileSlideCallback(this, 4))
    }

    fun updateUserId(userId: kotlin.String) {
        if (userId.isBlank()) {
            return
        }
        // While hidden, this only records the id; binding happens on the next drag, release or
        // open.
        requestedUserId = userId
        if (isShowing) {
            bindUserInfo(userId)
        }
    }

    /**
     * Returns whether a close was started. Callback 0 performs the close cleanup when the slide
     * ends.
     */
    fun closeAnimated(animated: kotlin.Boolean = true): kotlin.Boolean {
        if (!isShowing) {
            return false
        }
        animateSlideTo(0f, animated = animated, onEnd = ProfileSlideCallback(this, 0))
        return true
    }

    fun reset() {
        // Forces the closed state without animating. Unlike the close callback, this path never
        // calls onOpenChanged.
        animator?.cancel()
        if (isShowing) {
            open = false
            slideOffset = 0f
            profileContainer.visibility = android.view.View.GONE
            resetTranslations()
            setChromeVisible(false)
        }
        userInfoFragment?.let {
            fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // With no fragment left, the next bind creates a new one. The blank boundUserId also stops
        // setUserId from skipping.
        userInfoFragment = null
        boundUserId = ""
    }

    private fun animateSlideTo(
        target: kotlin.Float,
        animated: kotlin.Boolean = true,
        onEnd: () -> kotlin.Unit,
    ) {
        animator?.cancel()
        // A non-animated move jumps straight to target and runs onEnd synchronously.
        if (!animated) {
            slideOffset = target
            applyTranslation(slideOffset)
            onEnd.invoke()
            return
        }
        // Starts from the current offset, so an interrupted slide continues from where it stopped.
        animator = android.animation.ValueAnimator.ofFloat(slideOffset, target).apply {
            duration = 260L
            interpolator = android.view.animation.DecelerateInterpolator()
            addUpdateListener { animation ->
                slideOffset = animation.animatedValue as kotlin.Float
                applyTranslation(slideOffset)
            }
            addListener(SlideEndListener(onEnd, 2))
            start()
        }
    }

    private fun applyTranslation(offset: kotlin.Float) {
        slideViews.forEach { view ->
            view.translationX = -offset
        }
        // For example, width 1080 and offset 270 put slideViews at -270 and the container at 810,
        // so the container's left edge meets the content's shifted right edge.
        profileContainer.translationX = panelWidth - offset
    }

    fun resetTranslations() {
        // Without a measured width, the container's off-screen position is unknown, so nothing
        // moves.
        if (panelWidth <= 0) {
            return
        }
        slideViews.forEach { it.translationX = 0f }
        profileContainer.translationX = panelWidth.toFloat()
    }

    fun bindUserInfo(userId: kotlin.String) {
        if (userId.isBlank()) return
        requestedUserId = userId
        val existing = userInfoFragment
        if (existing == null) {
            val fragment = UserProfileFragment()
            fragment.arguments = android.os.Bundle().apply {
                putString("user_id", userId)
            }
            fragment.pendingCallback = {
                closeAnimated()
            }
            userInfoFragment = fragment
            val transaction = fragmentManager.beginTransaction()
            // replace under a fixed tag keeps a single profile fragment in the container.
            transaction.replace(profileContainer.id, fragment, "overlay_user_info")
            // After the state is saved only a deferred, state-loss-tolerant commit is possible.
            if (fragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                // The synchronous commit adds the fragment before bindUserInfo returns.
                transaction.commitNowAllowingStateLoss()
            }
            boundUserId = userId
            return
        }
        // Fast path: the same id as last bound leaves the fragment untouched.
        if (userId == boundUserId) return
        boundUserId = userId
        val trimmedUserId = userId.trim()
        // Ids are trimmed before they are compared with the fragment's own userId.
        if (trimmedUserId.isBlank() || trimmedUserId == existing.userId) return
        existing.userId = trimmedUserId
        existing.arguments?.putString("user_id", trimmedUserId)
        // The fragment is reused, not replaced: whether it shows the signed-in user, its follow
        // state and its search are reset before the new user's info loads.
        existing.checkIsSelf()
        existing.followStatus = 0
        existing.closeSearch()
        existing.refreshFollowButton()
        // Child tabs are handled only once the fragment has a binding. If there are no content
        // children, tabs are built; otherwise each tab with a different id is retargeted and
        // reloaded.
        if (existing.view != null) {
            val contentFragments = existing.childFragmentManager.fragments.filterIsInstance<ContentListFragment>()
            if (contentFragments.isEmpty()) {
                existing.setupViewPager()
            } else {
                for (contentFragment in contentFragments) {
                    val childUserId = existing.userId.trim()
                    if (childUserId.isNotBlank() && childUserId != contentFragment.userId) {
                        contentFragment.userId = childUserId
                        contentFragment.arguments?.putString("user_id", childUserId)
                        contentFragment.autoRefresh = true
                        contentFragment.refresh()
                    }
                }
            }
        }
        existing.loadUser()
    }

    private fun getPanelWidth(): kotlin.Int {
        // Falls back from the container's width to the window's and then to the screen's, because
        // the container may not be laid out yet.
        return profileContainer.width.takeIf { it > 0 }
            ?: activity.window.decorView.width.takeIf { it > 0 }
            ?: profileContainer.resources.displayMetrics.widthPixels
    }

    fun setChromeVisible(visible: kotlin.Boolean) {
        // Only real changes reach onSlideChromeChanged, so repeated calls during a drag are
        // dropped.
        if (chromeVisible == visible) {
            return
        }
        chromeVisible = visible
        onSlideChromeChanged(visible)
    }
}
