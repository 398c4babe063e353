/*
 * Implements a zero-argument Kotlin function reference bound to a receiver, whose invoke switches
 * on dispatchId. EpisodePlayerActivity, HomeRecommendFeedPlayerActivity and HomeRecommendFragment
 * each get the same set: a login gate that shows the login tips prompt and returns false, a check
 * that no overlay, expanded bottom sheet or open side panel is blocking, a string lookup, and a
 * prefetch action. The remaining ids call into x_2 or CreatorCenterFragment. The Target built for
 * an id only supplies the owner class, name and JVM signature the reference reports; invoke never
 * reads it.
 */
package app.player

import app.base.BaseFragment
import app.cover.LoginManager
import app.home.CreatorCenterFragment
import app.home.HomeRecommendFragment
import app.login.LoginTipsLauncher
import c.x_2
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound, zero-argument function reference shared by several player screens.
 * [dispatchId] selects the referenced member.
 */
class PlayerFunctionRef private constructor(
    val dispatchId: Int,
    receiver: Any?,
    target: Target,
) : FunctionReferenceImpl(0, receiver, target.owner, target.name, target.signature, 0), Function0<Any?> {

    /**
     * Fixes dispatchId 7 with its own Target, because targetOf has no case for 7.
     */
    constructor(dispatcher: x_2) : this(
        7,
        dispatcher,
        Target(x_2::class.java, "updateEnabledCallbacks", "updateEnabledCallbacks()V"),
    )

    /**
     * The receiver must be the type that invoke casts to for this id; for example, id 3 needs a
     * HomeRecommendFeedPlayerActivity.
     */
    constructor(receiver: Any?, dispatchId: Int) : this(dispatchId, receiver, targetOf(dispatchId))

    /**
     * The result type depends on the id: Boolean for the login gates and drag checks, String for
     * the lookups, Unit for the actions.
     */
    override fun invoke(): Any? {
        when (dispatchId) {
            // Ids 0, 3 and 9 share this gate: when logged out, the prompt is shown on the receiver
            // and false is returned, so the caller stops.
            0 -> {
                val activity = receiver as EpisodePlayerActivity
                if (!LoginManager.isLoggedIn()) {
                    LoginTipsLauncher.show(activity, null, null)
                    return false
                }
                return true
            }
            // Ids 1, 4 and 10 return true only when nothing blocks a drag; a null panel counts as
            // not blocking. With no overlay, a collapsed sheet and a closed side panel, the result
            // is true.
            1 -> {
                val activity = receiver as EpisodePlayerActivity
                val overlayPanel = activity.overlayPanel
                if (overlayPanel != null && overlayPanel.isShowing) {
                    return false
                }
                val bottomSheetPanel = activity.bottomSheetPanel
                if (bottomSheetPanel != null && bottomSheetPanel.panelState.isExpanded) {
                    return false
                }
                val sidePanel = activity.sidePanel
                return !(sidePanel != null && sidePanel.isOpen)
            }
            2 -> {
                val details: SeriesDetails? = (receiver as EpisodePlayerActivity).seriesDetails
                val creator: UserInfoBean? = details?.creatorUserProfileVo
                val userId = creator?.userId
                // Yields an empty string when the details, the creator or the userId is null, so
                // callers must treat blank as no creator.
                return userId ?: ""
            }
            3 -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                if (!LoginManager.isLoggedIn()) {
                    LoginTipsLauncher.show(activity, null, null)
                    return false
                }
                return true
            }
            4 -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                val overlayPanel = activity.overlayPanel
                if (overlayPanel != null && overlayPanel.isShowing) {
                    return false
                }
                val bottomSheetPanel = activity.bottomSheetPanel
                if (bottomSheetPanel != null && bottomSheetPanel.panelState.isExpanded) {
                    return false
                }
                val sidePanel = activity.sidePanel
                return !(sidePanel != null && sidePanel.isOpen)
            }
            5 -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                return activity.getCurrentSeriesTitle()
            }
            6 -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                // Prefetching runs only when a series id exists; a null id is a no-op that still
                // returns Unit.
                activity.getCurrentSeriesId()?.let(activity::prefetchSeries)
                return Unit
            }
            // Ids 7 and 8 both call e() on the receiver. They differ only in where their Target
            // comes from.
            7 -> {
                (receiver as x_2).e()
                return Unit
            }
            8 -> {
                (receiver as x_2).e()
                return Unit
            }
            9 -> {
                val fragment: BaseFragment = receiver as HomeRecommendFragment
                if (!LoginManager.isLoggedIn()) {
                    // For the fragment, the prompt is shown against its hostActivity() rather than
                    // the fragment itself.
                    LoginTipsLauncher.show(fragment.hostActivity(), null, null)
                    return false
                }
                return true
            }
            10 -> {
                val fragment = receiver as HomeRecommendFragment
                val overlayPanel = fragment.overlayPanel
                if (overlayPanel != null && overlayPanel.isShowing) {
                    return false
                }
                val bottomSheetPanel = fragment.bottomSheetPanel
                if (bottomSheetPanel != null && bottomSheetPanel.panelState.isExpanded) {
                    return false
                }
                val sidePanel = fragment.sidePanel
                return !(sidePanel != null && sidePanel.isOpen)
            }
            11 -> {
                return (receiver as HomeRecommendFragment).getSelectedEpisodeKey()
            }
            12 -> {
                val fragment = receiver as HomeRecommendFragment
                fragment.getSelectedSeriesId()?.let(fragment::requestSeries)
                return Unit
            }
            else -> {
                (receiver as CreatorCenterFragment).navigateToCreatorPage()
                return Unit
            }
        }
    }

    /**
     * signature is a JVM descriptor; "canStartProfileDrag()Z" means no parameters and a boolean
     * result.
     */
    private class Target(val owner: Class<*>, val name: String, val signature: String)

    companion object {
        /**
         * Id 0 and any unlisted id get their Target from the else branch.
         */
        private fun targetOf(dispatchId: Int): Target = when (dispatchId) {
            1 -> Target(EpisodePlayerActivity::class.java, "canStartProfileDrag", "canStartProfileDrag()Z")
            2 -> Target(
                EpisodePlayerActivity::class.java,
                "currentCreatorUserId",
                "currentCreatorUserId()Ljava/lang/String;",
            )
            3 -> Target(HomeRecommendFeedPlayerActivity::class.java, "ensureLoggedIn", "ensureLoggedIn()Z")
            4 -> Target(HomeRecommendFeedPlayerActivity::class.java, "canStartProfileDrag", "canStartProfileDrag()Z")
            5 -> Target(
                HomeRecommendFeedPlayerActivity::class.java,
                "currentCreatorUserId",
                "currentCreatorUserId()Ljava/lang/String;",
            )
            6 -> Target(
                HomeRecommendFeedPlayerActivity::class.java,
                "ensureCreatorUserIdPrefetched",
                "ensureCreatorUserIdPrefetched()V",
            )
            8 -> Target(x_2::class.java, "updateEnabledCallbacks", "updateEnabledCallbacks()V")
            9 -> Target(HomeRecommendFragment::class.java, "ensureLoggedIn", "ensureLoggedIn()Z")
            10 -> Target(HomeRecommendFragment::class.java, "canStartProfileDrag", "canStartProfileDrag()Z")
            11 -> Target(
                HomeRecommendFragment::class.java,
                "currentCreatorUserId",
                "currentCreatorUserId()Ljava/lang/String;",
            )
            12 -> Target(
                HomeRecommendFragment::class.java,
                "ensureCreatorUserIdPrefetched",
                "ensureCreatorUserIdPrefetched()V",
            )
            13 -> Target(CreatorCenterFragment::class.java, "openCreatorEntry", "openCreatorEntry()V")
            else -> Target(EpisodePlayerActivity::class.java, "ensureLoggedIn", "ensureLoggedIn()Z")
        }
    }
}
