/*
 * Adapts one object to several callback interfaces, choosing behavior from the stored target and
 * kind. Episode callbacks cast target to the fragment or the activity and forward to that host's
 * interaction helper, sheets, popups and view model; the two branches mirror each other and differ
 * only in which host members they reach. create builds an object graph from a holder's fields, the
 * feedback callback fills a dialog's options and tags, and the Umeng link callbacks record an
 * install invite code. Each method assumes target has the type its branch casts to, and a mismatch
 * throws ClassCastException at the cast.
 */
package app.feed2

import android.widget.FrameLayout
import androidx.appcompat.widget.W0_2
import actions.EpisodeActionCallback
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import crop.CropRectProvider
import app.player.DispatchRunnable
import factory.InstanceFactory
import feedback.FeedbackOption
import graph.GraphOptions
import graph.GraphRegistry
import graph.ObjectGraph
import app.home.HomeRecommendFragment
import inject.DependencyProvider
import loader.OptionsLoadListener
import player.SeriesPageOpener
import popup.PopupOptions
import supply.ValueSource
import tag.TagItem
import tasks.PostedTask
import java.util.ArrayDeque
import com.umeng.umlink.UMLinkListener

// Episode actions go to the recommend fragment when kind is 3 and to the feed player activity otherwise.
class EpisodeActionListener(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : UMLinkListener, InstanceFactory, OptionsLoadListener, EpisodeActionCallback, CropRectProvider {

    /**
     * The no-argument form stores an empty ArrayDeque as target with kind 4, so every
     * kind-switched method takes its non-3 branch.
     */
    constructor() : this(ArrayDeque<Any>(), 4)

    /**
     * Both hosts expose a static helper that takes the host and the episode, so the cast target is
     * passed in rather than used as a receiver.
     */
    override fun onSeriesTap(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> HomeRecommendFragment.startEpisodePlayer(
                target as HomeRecommendFragment,
                episode,
            )

            else -> HomeRecommendFeedPlayerActivity.openEpisodePlayer(
                target as HomeRecommendFeedPlayerActivity,
                episode,
            )
        }
    }

    /**
     * Only the episode's seriesId is forwarded, so the details shown depend on the series, not the
     * episode.
     */
    override fun onSeriesChanged(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> (target as HomeRecommendFragment).openSeriesDetails(episode.seriesId)
            else -> (target as HomeRecommendFeedPlayerActivity).openSeriesDetails(episode.seriesId)
        }
    }

    override fun onSeriesPlay(episode: SeriesEpisodeList) {
        // No action for either host.
    }

    override fun onSeriesViewed(episode: SeriesEpisodeList) {
        // No action for either host.
    }

    /**
     * Passes true to toggleLike; onEpisodeToggle makes the same call and returns its result, while
     * onEpisodeUnlike passes false.
     */
    override fun onSeriesLoaded(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.toggleLike(episode, true)
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.toggleLike(episode, true)
            }
        }
    }

    override fun onEpisodeHold(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.prefetchSeries(episode)
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.prefetchSeries(episode)
            }
        }
    }

    override fun onEpisodeMark(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.followEpisode(episode)
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.followEpisode(episode)
            }
        }
    }

    override fun onEpisodeUnlike(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.toggleLike(episode, false)
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.toggleLike(episode, false)
            }
        }
    }

    /**
     * The Boolean handed back is whatever toggleLike reports; nothing is added here.
     */
    override fun onEpisodeToggle(episode: SeriesEpisodeList): Boolean =
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.toggleLike(episode, true)
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.toggleLike(episode, true)
            }
        }

    /**
     * Always returns true, even when nothing opens because the host has no detail sheet controller
     * or the seriesId is blank, such as "  ". An expanded comment sheet is collapsed first and the
     * selection is posted on the root view to run 350 ms later, after the collapse has begun;
     * otherwise the selection runs at once.
     */
    override fun onSeriesPlayRequest(episode: SeriesEpisodeList): Boolean =
        when (kind) {
            3 -> {
                val host = target as HomeRecommendFragment
                if (host.detailSheetController != null && episode.seriesId.isNotBlank()) {
                    val commentPanel = host.commentSheetController
                    if (commentPanel != null && commentPanel.sheetController.expanded) {
                        commentPanel.collapse()
                        val root = host.homeRecommendFragmentLayoutBinding.rootView as FrameLayout
                        root.postDelayed(
                            DispatchRunnable(21, host, episode),
                            350L,
                        )
                    } else {
                        host.onEpisodeSelected(episode)
                    }
                }
                true
            }

            else -> {
                // The activity branch takes the same steps but posts from its own binding's root
                // and calls showEpisodeDetails when no comment sheet is expanded.
                val host = target as HomeRecommendFeedPlayerActivity
                if (host.detailSheetController != null && episode.seriesId.isNotBlank()) {
                    val commentPanel = host.commentSheetController
                    if (commentPanel != null && commentPanel.sheetController.expanded) {
                        commentPanel.collapse()
                        val root = host.homeRecommendFragmentLayoutBinding.root as FrameLayout
                        root.postDelayed(
                            DispatchRunnable(2, host, episode),
                            350L,
                        )
                    } else {
                        host.showEpisodeDetails(episode)
                    }
                }
                true
            }
        }

    override fun onEpisodeClick(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                (target as HomeRecommendFragment).playerInteractions.refreshFollowState(
                    episode
                )
            }

            else -> {
                (target as HomeRecommendFeedPlayerActivity).playerInteractions.refreshFollowState(
                    episode
                )
            }
        }
    }

    /**
     * Uses the host's cached value for the series when it is non-blank; otherwise it records the
     * id as pending and asks the view model to fetch the link. Example: a first request for series
     * S finds no entry and fetches; once the map holds a non-blank value for S, a later request
     * opens it directly.
     */
    override fun onSeriesIdResolved(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                val host = target as HomeRecommendFragment
                val cached = host.seriesIdMap[episode.seriesId]
                if (cached != null && cached.isNotBlank()) {
                    if (cached.isNotBlank()) {
                        val opener = host.seriesPageOpener
                        // With no seriesPageOpener set, a cached value is found but nothing opens.
                        if (opener != null) {
                            SeriesPageOpener.open(opener, cached)
                        }
                    }
                } else {
                    host.pendingSeriesId = episode.seriesId
                    host.viewModel.fetchSeriesLink(episode.seriesId)
                }
            }

            else -> {
                val host = target as HomeRecommendFeedPlayerActivity
                val cached = host.seriesNameCache[episode.seriesId]
                if (cached != null && cached.isNotBlank()) {
                    if (cached.isNotBlank()) {
                        val opener = host.seriesPageOpener
                        if (opener != null) {
                            SeriesPageOpener.open(opener, cached)
                        }
                    }
                } else {
                    host.pendingSeriesId = episode.seriesId
                    host.viewModel.fetchSeriesLink(episode.seriesId)
                }
            }
        }
    }

    /**
     * Both branches build identical popup options: auto-dismiss, shadowed background, moved up
     * above the keyboard, closed by Back or an outside touch, and not destroyed on dismiss. The
     * fragment supplies its host context for the popup; the activity is itself the Context.
     */
    override fun onSeriesShare(episode: SeriesEpisodeList) {
        when (kind) {
            3 -> {
                val host = target as HomeRecommendFragment
                host.requireHostContext()
                val options = PopupOptions()
                options.autoDismiss = true
                options.anchorView = null
                options.watchedView = null
                options.blurBackground = false
                options.shadowBackground = true
                options.callback = null
                options.offsetX = 0
                options.moveUpToKeyboard = true
                options.destroyOnDismiss = false
                options.requestFocus = false
                options.offsetY = 0
                options.lightStatusBar = false
                options.dismissOnBack = true
                options.dismissOnOutsideTouch = true
                SeriesSharePopup(
                    host.requireHostContext(),
                    episode,
                ).apply {
                    a_4 = options
                    t()
                }
            }

            else -> {
                val host = target as HomeRecommendFeedPlayerActivity
                val options = PopupOptions()
                options.autoDismiss = true
                options.anchorView = null
                options.watchedView = null
                options.blurBackground = false
                options.shadowBackground = true
                options.callback = null
                options.offsetX = 0
                options.moveUpToKeyboard = true
                options.destroyOnDismiss = false
                options.requestFocus = false
                options.offsetY = 0
                options.lightStatusBar = false
                options.dismissOnBack = true
                options.dismissOnOutsideTouch = true
                SeriesSharePopup(
                    host,
                    episode,
                ).apply {
                    a_4 = options
                    t()
                }
            }
        }
    }

    /**
     * Asks the host to load the series first, then opens comments only when a comment controller
     * exists, the episodeId is non-empty and the host reports itself active. An expanded detail
     * sheet is collapsed and the opening deferred 350 ms through a posted task; otherwise comments
     * open at once. The display name falls back to "" when the series has no cached entry.
     */
    override fun onCommentRequested(episode: SeriesEpisodeList) {
        val seriesId = episode.seriesId
        when (kind) {
            3 -> {
                val host = target as HomeRecommendFragment
                host.requestSeriesDetails(seriesId)
                val episodeId = episode.episodeId
                val displayName = host.seriesIdMap[episode.seriesId] ?: ""
                if (host.commentSheetController != null && episodeId.isNotEmpty() && host.isMainTabActive()) {
                    val detail = host.detailSheetController
                    if (detail != null && detail.isExpanded) {
                        detail.collapse(null)
                        val root = host.homeRecommendFragmentLayoutBinding.rootView as FrameLayout
                        root.postDelayed(PostedTask(host, episodeId, displayName, 1), 350L)
                    } else {
                        val commentController = host.commentSheetController
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property commentSheetController has not been initialized"
                            )
                        commentController.open(episodeId, displayName, "", "")
                    }
                }
            }

            else -> {
                val host = target as HomeRecommendFeedPlayerActivity
                host.ensureSeriesLoaded(seriesId)
                val episodeId = episode.episodeId
                val displayName = host.seriesNameCache[episode.seriesId] ?: ""
                if (host.commentSheetController != null && episodeId.isNotEmpty() && host.isActiveForPlayback()) {
                    val detail = host.detailSheetController
                    if (detail != null && detail.isExpanded) {
                        detail.collapse(null)
                        val root = host.homeRecommendFragmentLayoutBinding.root as FrameLayout
                        root.postDelayed(PostedTask(host, episodeId, displayName, 3), 350L)
                    } else {
                        val commentController = host.commentSheetController
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property commentSheetController has not been initialized"
                            )
                        commentController.open(episodeId, displayName, "", "")
                    }
                }
            }
        }
    }

    /**
     * Requires target to be the holder whose fields carry four dependency providers, graph
     * options, a registry and a value source. Each field is cast before construction, so a field
     * of another type throws ClassCastException and no graph is built. A new ObjectGraph is
     * returned on every call.
     */
    override fun create(): Any {
        val holder = target as W0_2
        val first = holder.b as DependencyProvider
        val options = holder.f as GraphOptions
        val registry = holder.g as GraphRegistry
        val second = holder.c as DependencyProvider
        val third = holder.d as DependencyProvider
        val fourth = holder.e as DependencyProvider
        val source = holder.h as ValueSource
        return ObjectGraph(first, second, third, fourth, options, registry, source)
    }

    /**
     * Replaces the dialog's whole option list, then appends a TagItem for each option with a
     * non-blank short label until the dialog holds three tags. Tags are not cleared first, so
     * existing tags count toward the limit: with one tag present and five labeled options, only
     * the first two are added. refreshTags runs even when nothing was added.
     */
    override fun onFeedbackOptionsLoaded(options: ArrayList<*>) {
        val dialog = target as VideoFeedbackDialog
        @Suppress("UNCHECKED_CAST")
        val loaded = options as ArrayList<FeedbackOption?>
        dialog.allOptions.clear()
        dialog.allOptions.addAll(loaded)
        for (item in loaded) {
            val label = shortLabel(item)
            if (label != null && label.isNotBlank()) {
                val tags = dialog.tagItems
                if (tags.size < 3) {
                    tags.add(TagItem(label))
                }
            }
        }
        dialog.refreshTags()
    }

    /**
     * Prefers label and falls back to title; a null item yields null.
     */
    private fun shortLabel(item: FeedbackOption?): String? = item?.label ?: item?.title
}
