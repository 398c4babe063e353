/*
 * Supplies no-argument callbacks for HomeRecommendFragment, with caseId choosing the action:
 * re-enabling swipe on the host player fragment, returning the episode list, building a
 * PopupVisibilityHandler, resetting playback or scheduling playback. Only cases 1 and 2 return a
 * value; every other case returns Unit.
 */
package app.home

import android.widget.FrameLayout
import app.player.PopupVisibilityHandler
import com.talvatro.tianju.ui.activity.IndexActivity

class HomeViewSupplier : Function0<Any?> {
    val caseId: Int
    val homeFragment: HomeRecommendFragment

    constructor(caseId: Int, fragment: HomeRecommendFragment) : super() {
        this.caseId = caseId
        this.homeFragment = fragment
    }

    override fun invoke(): Any? {
        when (this.caseId) {
            0 -> {
                var playerHost = this.homeFragment.findHostPlayerFragment()
                if (playerHost != null) {
                    playerHost.setSwipeEnabled(true)
                }
                return Unit
            }

            // The fragment's episodes property is returned as it is, without copying.
            1 -> return this.homeFragment.episodes

            2 -> {
                val homeFragment = this.homeFragment
                var temp: IndexActivity? = null
                val baseActivity = homeFragment.getBaseActivity()
                if (baseActivity is IndexActivity) {
                    temp = baseActivity
                }
                // This case yields null unless the base activity is an IndexActivity and a host
                // player fragment exists. A missing binding at that point throws instead.
                if (temp == null) {
                    return null
                }
                var hostPlayerFragment = this.homeFragment.findHostPlayerFragment()
                if (hostPlayerFragment != null) {
                    val seriesDetailFragmentLayoutBinding = this.homeFragment.binding
                    if (seriesDetailFragmentLayoutBinding == null) {
                        throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                    }
                    val root = seriesDetailFragmentLayoutBinding.root
                    // The binding root is cast to FrameLayout, so the layout root must be one.
                    return PopupVisibilityHandler(temp, hostPlayerFragment, root as FrameLayout)
                }
                return null
            }

            3 -> {
                var playerHost2 = this.homeFragment.findHostPlayerFragment()
                if (playerHost2 != null) {
                    playerHost2.setSwipeEnabled(true)
                }
                return Unit
            }

            4 -> {
                this.homeFragment.resetPlaybackState()
                return Unit
            }

            5 -> {
                this.homeFragment.resetPlaybackState()
                return Unit
            }

            else -> {
                // Any caseId other than 0 to 5 schedules playback.
                this.homeFragment.schedulePlayback()
                return Unit
            }
        }
    }
}
