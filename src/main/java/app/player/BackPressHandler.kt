/*
 * Handles a back press in one OnBackPressedCallback class whose behaviour depends on an integer
 * type and an untyped owner, which each branch casts to the class it expects. For the player
 * screens and the home fragment, overlays are tried in a fixed order: profile panel, comment
 * sheet, detail sheet, then fullscreen. The first step that reports true ends the press. Only when
 * none applies does the screen finish or pass the press on.
 */
package app.player

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import app.home.HomeRecommendFragment
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Type codes read by handleOnBackPressed. Any other value, including one given to the two-argument
 * public constructor, falls to the home branch and casts owner to HomeRecommendFragment.
 */
private const val TYPE_EPISODE = 0
private const val TYPE_FEED = 1
private const val TYPE_LANDSCAPE = 2
private const val TYPE_PLAIN = 3
private const val TYPE_LAMBDA = 4

/** 0=episode, 1=feed, 2=landscape, 3=fragment manager, 4=lambda, else=home. */
class BackPressHandler private constructor(
    val type: Int,
    val owner: Any,
    enabled: Boolean,
) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        when (type) {
            TYPE_EPISODE -> (owner as EpisodePlayerActivity).let { activity ->
                if (activity.profilePanelController?.closeAnimated(true) == true) return
                if (activity.commentSheetController?.collapse() == true) return
                if (activity.detailSheetController?.expand(null) == true) return
                if (activity.landscapeListModeController.fullscreen) {
                    activity.landscapeListModeController.exitFullscreen()
                } else {
                    activity.finish()
                }
            }
            TYPE_FEED -> (owner as HomeRecommendFeedPlayerActivity).let { activity ->
                if (activity.userProfileSlideHost.closeAnimated(true)) return
                if (activity.commentSheetController.collapse()) return
                if (activity.detailSheetController.expand(null)) return
                if (activity.landscapeListModeController.fullscreen) {
                    activity.landscapeListModeController.exitFullscreen()
                    return
                }
                // Disabling comes first because the dispatcher calls the most recently added
                // enabled callback, so re-dispatching while still enabled would reach this method
                // again. The handler stays disabled afterwards until its isEnabled is set back to
                // true.
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
            }
            TYPE_LANDSCAPE -> (owner as LandscapeVideoPlayerActivity).finishWithSeekResult()
            TYPE_PLAIN -> (owner as FragmentManager).let { manager ->
                manager.executePendingTransactions()
                if (manager.backStackEntryCount > 0) {
                    manager.popBackStackImmediate()
                } else {
                    // Nothing left to pop: later presses go past this callback.
                    isEnabled = false
                }
            }
            TYPE_LAMBDA -> {
                @Suppress("UNCHECKED_CAST")
                (owner as (BackPressHandler) -> Unit).invoke(this)
            }
            else -> (owner as HomeRecommendFragment).let { fragment ->
                if (fragment.userProfileSlideHost.closeAnimated(true)) return
                if (fragment.commentSheetController.collapse()) return
                if (fragment.detailSheetController.expand(null)) return
                if (fragment.landscapeListModeController.fullscreen) {
                    fragment.landscapeListModeController.exitFullscreen()
                    return
                }
                isEnabled = false
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Starts disabled, so a fragment-manager handler does nothing until its isEnabled is set to
     * true.
     */
    constructor(manager: FragmentManager) : this(TYPE_PLAIN, manager, false)

    constructor(owner: Any, type: Int) : this(type, owner, true)

    constructor(enabled: Boolean, callback: (BackPressHandler) -> Unit) : this(TYPE_LAMBDA, callback, enabled)
}
