/*
 * Keeps a single slideOffset, running from 0 (closed) to panelWidth (fully open).
 * appCompatTextView maps the offset to view translations, dragBy moves it during a gesture, and
 * settle, openProfile and close animate it to an end point. Only those animations' end callbacks
 * set open and report through onOpenChanged. The profile content is one UserProfileFragment,
 * created lazily by showUserInfo and later re-pointed at new users instead of being replaced;
 * reset removes it. currentUserId is the user to show, while loadedUserId is the one the fragment
 * was last given.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.home.ContentListFragment
import app.home.UserProfileFragment

/**
 * Slides a user profile panel in from the right while shifting [slideViews] to the left.
 */
class ProfileSlideController(
        val activity: FragmentActivity,
        lifecycleOwner: LifecycleOwner,
        val slideViews: List<View>,
        val profileContainer: FrameLayout,
        fragmentManager: FragmentManager,
        val onSlideChromeChanged: (Boolean) -> Unit,
        val onOpenChanged: (Boolean) -> Unit,
) {
    val fragmentManager: FragmentManager = fragmentManager
    /**
     * Null until the first showUserInfo with a non-blank id, and null again after reset.
     */
    var userInfoFragment: UserProfileFragment? = null
    /**
     * 0 means not yet resolved; openProfile and dragBy fill it from getPanelWidth.
     */
    var panelWidth: Int = 0
    var slideOffset: Float = 0.0f
    /**
     * Set only by animation end callbacks and cleared by reset, so during a drag isOpen depends on
     * slideOffset.
     */
    var open: Boolean = false
    /**
     * The last value sent to onSlideChromeChanged, used to suppress repeats.
     */
    var chromeVisible: Boolean = false
    var offsetAnimator: ValueAnimator? = null
    var currentUserId: String = ""
    var loadedUserId: String = ""

    fun openProfile(userId: String) {
        if (userId.isBlank()) {
            return
        }
        // The fragment is created or updated before the container is shown, so the panel slides in
        // already holding the new user.
        showUserInfo(userId)
        userInfoFragment?.refreshContent()
        profileContainer.visibility = 0
        if (panelWidth <= 0) {
            panelWidth = getPanelWidth()
        }
        setChromeVisible(visible = true)
        // Animates from the current slideOffset, so opening after a partial drag continues from
        // where the drag left off.
        animateOffset(
                offset = panelWidth.toFloat(),
                animate = true,
                onEnd = {
                    open = true
                    onOpenChanged(true)
                }
        )
    }

    fun animateOffset(offset: Float, animate: Boolean, onEnd: () -> Unit) {
        // Cancelling a running ValueAnimator still fires onAnimationEnd, but an interrupted
        // animation's onEnd is skipped, so only the new target's onEnd runs.
        offsetAnimator?.cancel()
        // The immediate path sets the offset and runs onEnd synchronously, before this call
        // returns.
        if (!animate) {
            slideOffset = offset
            appCompatTextView(offset)
            onEnd()
            return
        }
        // Starts from the live slideOffset and runs 260 ms with deceleration.
        val animator = ValueAnimator.ofFloat(slideOffset, offset)
        animator.duration = 260L
        animator.interpolator = DecelerateInterpolator()
        // Each frame writes slideOffset, so a cancel or a new drag resumes from wherever the
        // animation stopped.
        animator.addUpdateListener {
            slideOffset = it.animatedValue as Float
            appCompatTextView(slideOffset)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    onEnd()
                }
            }
        })
        animator.start()
        // Stored so that the next animateOffset or reset can cancel it.
        offsetAnimator = animator
    }

    /** Moves the slide views left by [offset] and the profile panel in from the right edge. */
    fun appCompatTextView(offset: Float) {
        // With panelWidth 1080 and offset 270, the slide views sit at -270 and the panel at 810;
        // at offset 1080 the panel reaches 0.
        for (view in slideViews) {
            view.translationX = -offset
        }
        profileContainer.translationX = panelWidth - offset
    }

    /**
     * Returns false and changes nothing when the panel is neither open nor partly dragged.
     * Otherwise it returns true, even before an animated onEnd has run.
     */
    fun close(animate: Boolean): Boolean {
        if (!isOpen()) {
            return false
        }
        // The container is set to View.GONE (8) only once the slide-out finishes, so it stays
        // visible while moving.
        animateOffset(offset = 0.0f, animate = animate, onEnd = {
            open = false
            profileContainer.visibility = 8
            setChromeVisible(false)
            onOpenChanged(false)
        })
        return true
    }

    fun showUserInfo(userId: String) {
        if (userId.isBlank()) {
            return
        }
        currentUserId = userId
        // On the first call, a new fragment gets user_id in its arguments, and its pendingCallback
        // closes the panel with animation.
        if (userInfoFragment == null) {
            val userProfileFragment = UserProfileFragment()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            userProfileFragment.arguments = bundle
            userProfileFragment.pendingCallback = { close(true) }
            userInfoFragment = userProfileFragment
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(profileContainer.id, userProfileFragment, "overlay_user_info")
            // Two commit paths, chosen by isStateSaved. The second runs the transaction at once
            // and throws if it is already marked for the back stack.
            if (fragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
            loadedUserId = userId
        } else if (userId != loadedUserId) {
            loadedUserId = userId
            val fragment = userInfoFragment
            if (fragment != null) {
                val str = userId.trim()
                // The comparison uses the fragment's own userId, so an id it already holds skips
                // all the resets below.
                if (!str.isBlank() && str != fragment.userId) {
                    fragment.userId = str
                    fragment.arguments?.putString("user_id", str)
                    fragment.checkIsSelf()
                    fragment.followStatus = 0
                    fragment.closeSearch()
                    fragment.refreshFollowButton()
                    // Child lists are touched only when binding is non-null. With no
                    // ContentListFragment yet, setupViewPager builds them; otherwise each list
                    // whose id differs is re-pointed and refreshed.
                    if (fragment.binding != null) {
                        val contentFragments = fragment.childFragmentManager.fragments
                                .filterIsInstance<ContentListFragment>()
                        if (contentFragments.isEmpty()) {
                            fragment.setupViewPager()
                        } else {
                            for (contentListFragment in contentFragments) {
                                val trimmedId = fragment.userId.trim()
                                if (!trimmedId.isBlank() && trimmedId != contentListFragment.userId) {
                                    contentListFragment.userId = trimmedId
                                    contentListFragment.arguments?.putString("user_id", trimmedId)
                                    contentListFragment.autoRefresh = true
                                    contentListFragment.refresh()
                                }
                            }
                        }
                    }
                    // loadUser runs last, after the id, self check and follow state have been
                    // reset.
                    fragment.loadUser()
                }
            }
        }
    }

    /**
     * A partial drag counts as open: slideOffset 5 with open false returns true.
     */
    fun isOpen(): Boolean {
        return open || slideOffset > 0.0f
    }

    /**
     * A positive deltaX (finger moving right) reduces the offset. With width 1000 and offset 300,
     * deltaX -50 gives 350, and deltaX 400 clamps to 0.
     */
    fun dragBy(deltaX: Float) {
        if (panelWidth <= 0) {
            panelWidth = getPanelWidth()
        }
        val width = panelWidth
        // If no positive width can be found, the drag is ignored.
        if (width <= 0) {
            return
        }
        slideOffset = (slideOffset - deltaX).coerceIn(0.0f, width.toFloat())
        // Leaving 0 shows the container and raises the chrome. showUserInfo changes nothing on
        // repeat moves once the fragment holds currentUserId.
        if (slideOffset > 0.0f) {
            profileContainer.visibility = 0
            setChromeVisible(true)
            if (!currentUserId.isBlank()) {
                showUserInfo(currentUserId)
            }
        }
        appCompatTextView(slideOffset)
    }

    /**
     * With width 1000 and offset 320 at rest, the panel opens (320 >= 300). A +900 fling closes it
     * even at 900, and a -900 fling opens it even at 50. A blank currentUserId always closes.
     */
    fun settle(velocityX: Float) {
        val width = panelWidth
        // With an unresolved width, the offset is left where the drag put it.
        if (width <= 0) {
            return
        }
        // A fast left fling opens; otherwise open only past 30% of the width unless flung right.
        if ((velocityX < -800.0f || !(velocityX > 800.0f) && slideOffset >= width * 0.3f) && !currentUserId.isBlank()) {
            showUserInfo(currentUserId)
            userInfoFragment?.refreshContent()
            animateOffset(offset = panelWidth.toFloat(), animate = true, onEnd = {
                open = true
                onOpenChanged(true)
            })
        } else {
            animateOffset(offset = 0.0f, animate = true, onEnd = {
                open = false
                profileContainer.visibility = 8
                setChromeVisible(false)
                onOpenChanged(false)
            })
        }
    }

    fun setPendingUser(userId: String) {
        if (userId.isBlank()) {
            return
        }
        // Nothing happens if this user is already loaded in an existing fragment.
        if (userId == loadedUserId && userInfoFragment != null) {
            return
        }
        currentUserId = userId
        showUserInfo(userId)
        if (!isOpen()) {
            // Loads the fragment ahead of time but keeps the container GONE while the panel is
            // closed.
            profileContainer.visibility = 8
        }
    }

    fun reset() {
        // Cancelled first so that no running animation writes slideOffset or runs its onEnd after
        // the reset.
        offsetAnimator?.cancel()
        if (isOpen()) {
            open = false
            slideOffset = 0.0f
            profileContainer.visibility = 8
            resetSlideViews()
            setChromeVisible(false)
        }
        val fragment = userInfoFragment
        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragment)
            // commitAllowingStateLoss lets removal go ahead even after the FragmentManager has
            // saved its state.
            transaction.commitAllowingStateLoss()
        }
        userInfoFragment = null
        // Clearing loadedUserId and the fragment makes the next showUserInfo build a fresh
        // fragment.
        loadedUserId = ""
    }

    fun resetSlideViews() {
        if (panelWidth <= 0) {
            return
        }
        for (view in slideViews) {
            view.translationX = 0.0f
        }
        // Parks the panel one full width to the right, just off screen, matching offset 0.
        profileContainer.translationX = panelWidth.toFloat()
    }

    /**
     * Falls back from the container's width to the decor view's width, then to the display width
     * in pixels, for use before layout has run.
     */
    fun getPanelWidth(): Int {
        val container: View = profileContainer
        val width = container.width
        if (width > 0) {
            return width
        }
        val decorWidth = activity.window.decorView.width.takeIf { it > 0 }
        return decorWidth ?: container.resources.displayMetrics.widthPixels
    }

    fun setChromeVisible(visible: Boolean) {
        if (chromeVisible == visible) {
            return
        }
        chromeVisible = visible
        onSlideChromeChanged.invoke(visible)
    }

    /**
     * While the panel is closed, this only records the id; the fragment is updated later by a
     * drag, settle or open.
     */
    fun updateUserId(userId: String) {
        if (userId.isBlank()) {
            return
        }
        currentUserId = userId
        if (isOpen()) {
            showUserInfo(userId)
        }
    }
}
