/*
 * Routes a list-item click to the action for one screen, chosen by kind. Each branch casts target
 * to one activity or fragment and finds the clicked row in that owner's adapter or list model. It
 * then either starts another activity with series and episode extras, or changes selection state
 * in place. The handler keeps no state of its own and reads and writes only fields of target, so
 * kind and target must be paired when built or the branch's cast fails. Most branches use
 * getOrNull and return quietly on a missing row, while a few index directly and need a valid
 * position.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.adapters.LayoutItem
import app.popup.CommentActionHelper
import app.data.ActivityIntents
import app.player.SeriesActionHandler
import app.feed.RecommendParser
import app.api.HomeFeedSessions
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import app.home.BaseSeriesListFragment
import app.home.DailyNewFragment
import app.home.DeferredFragment
import app.home.HomeExclusiveFragment
import app.home.RankingFragment
import app.home.PagedListFragment
import app.home.PlayRecordsFragment
import app.home.ProfileFragment
import app.home.RankingsFragment
import app.home.RecommendFeedFragment
import app.home.RecommendFragment
import com.lxj.xpopup.core.PopupInfo
import app.tasks.SwitchLambda
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.MainActivity
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.lxj.xpopup.core.BasePopupView
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Item click listener shared by several screens; [kind] selects the screen and
 * [target] is the activity or fragment that owns the list.
 */
class ItemClickHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Lambda<Unit>(3), (Any, View, Number) -> Unit {

    /**
     * Called with the adapter, the clicked view and the row position. The adapter argument is
     * never read. The view is consulted only where a row has several clickable children (kinds 13,
     * 14 and 23), and everything else is keyed on index.
     */
    override fun invoke(adapter: Any, view: View, position: Number) {
        // Position arrives as any Number and is narrowed to Int once, so a Long or Double position
        // is truncated before every lookup below.
        val index = position.toInt()
        when (kind) {
            0 -> {
                val activity = target as AlbumSeriesListActivity
                // getOrNull gives null for an index outside the list, and a null seriesId is
                // treated the same way, so a tap on a row that is no longer present starts
                // nothing.
                val seriesId = activity.adapter.data.getOrNull(index)?.seriesId
                if (seriesId != null) {
                    activity.startActivity(ActivityIntents.episodePlayer(activity, 0, seriesId))
                }
            }
            1 -> {
                val activity = target as CoinRechargeActivity
                val rechargeAdapter = activity.adapter
                // The selection only moves for an index inside the list. Anything else leaves
                // selectedPosition untouched but still falls through to reloadSelection.
                if (index >= 0 && index < rechargeAdapter.data.size) {
                    val previous = rechargeAdapter.selectedPosition
                    // Tapping the row that is already selected redraws nothing.
                    if (previous != index) {
                        rechargeAdapter.selectedPosition = index
                        // A previous value outside the list means there is no old row to redraw.
                        // For example, moving from row 2 to row 5 redraws rows 2 and 5, while
                        // moving from -1 to row 5 redraws only row 5.
                        if (previous >= 0 && previous < rechargeAdapter.data.size) {
                            rechargeAdapter.notifyItemChanged(previous)
                        }
                        rechargeAdapter.notifyItemChanged(rechargeAdapter.selectedPosition)
                    }
                }
                // Runs on every click of this kind, including invalid and repeated ones.
                activity.reloadSelection()
            }
            2 -> {
                val activity = target as CreatorCenterActivity
                // A missing row returns before the intent is built, so SeriesDataDetailActivity is
                // never opened without a series id.
                val item = activity.adapter.items.getOrNull(index) ?: return
                activity.startActivity(Intent(activity, SeriesDataDetailActivity::class.java).putExtra("series_id", item.seriesId))
            }
            3 -> {
                val activity = target as DramaDetailsActivity
                // DramaDetailsActivity.openEpisode receives both the row and its index.
                activity.episodeAdapter.data.getOrNull(index)?.let {
                    DramaDetailsActivity.openEpisode(activity, it, index)
                }
            }
            4 -> {
                val activity = target as DramaListActivity
                // Indexes the lazily created adapter directly and casts the element, so the index
                // must be in range and the element must be a SeriesListBean.
                val item = activity.adapterLazy.value.items[index] as SeriesListBean
                activity.startActivity(Intent(activity, DramaDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
            }
            5 -> {
                val activity = target as DramaMoreActivity
                val seriesId = activity.adapter.data.getOrNull(index)?.seriesId
                if (seriesId != null) {
                    activity.startActivity(ActivityIntents.episodePlayer(activity, 0, seriesId))
                }
            }
            6 -> {
                val activity = target as FeedbackActivity
                // Direct indexing and a cast, so the position must refer to a FeedbackTypeBean in
                // typeModel.
                val item = activity.typeModel.data[index] as FeedbackTypeBean
                // Single choice by dictValue: every entry whose dictValue equals the tapped one is
                // marked selected and all others are cleared. If two entries share a dictValue,
                // both stay selected.
                activity.typeModel.data.forEach { it.selected = it.dictValue == item.dictValue }
                activity.typeModel.notifyDataSetChanged()
                // The chosen type is stored after the full refresh, so the list and feedbackType
                // agree once this returns.
                activity.feedbackType = item
            }
            7 -> {
                val activity = target as FilterActivity
                val item = activity.adapter.items[index]
                activity.startActivity(
                    if (activity.filterType == "manju") {
                        ActivityIntents.episodePlayer(activity, 0, item.seriesId)
                    } else {
                        Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId)
                    }
                )
            }
            8 -> {
                val activity = target as HomePhbActivity
                val item = activity.adapter.items[index]
                // Selection is matched by name. The pager then jumps without animation to the same
                // index, so tab order and page order must line up.
                activity.adapter.items.forEach { it.selected = it.name == item.name }
                activity.adapter.notifyDataSetChanged()
                (activity.homeEpisodePhbLayoutBinding.pager as ViewPager2).setCurrentItem(index, false)
            }
            9 -> {
                val activity = target as MainActivity
                val item = activity.adapterLazy.value.items[index] as SeriesListBean
                activity.startActivity(Intent(activity, SeriesDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
            }
            10 -> {
                val activity = target as MyFollowingActivity
                val item = activity.pageState.data.getOrNull(index) as FollowerUserBean? ?: return
                // A row counts only with a positive userId, and only while the activity's
                // lastUserId equals the current user id. The login check is reached last, and
                // nothing opens if it returns false.
                if (item.userId > 0L && MyFollowingActivity.currentUserId() == activity.lastUserId) {
                    if (SessionManager.ensureLoggedIn()) {
                        activity.startActivity(
                            Intent(activity, UserInfoActivity::class.java)
                                .putExtra("user_id", item.userId.toString())
                        )
                    }
                }
            }
            11 -> {
                val activity = target as MyLikesActivity
                val item = activity.likesAdapter.data.getOrNull(index) as SeriesLikeBean? ?: return
                // The checks run in order: row present, same user, logged in, then both ids
                // non-blank. Failing any of them returns without navigation.
                if (MyLikesActivity.currentUserId() != activity.userId) return
                if (!SessionManager.ensureLoggedIn()) return
                val seriesId = item.seriesId?.takeIf { it.isNotBlank() } ?: return
                val episodeId = item.episodeId?.takeIf { it.isNotBlank() } ?: return
                // A blank or null row type falls back to the activity's type.
                val type = item.type?.takeIf { it.isNotBlank() } ?: activity.likesType
                activity.startActivity(
                    if (type == "broadcast_drama") {
                        Intent(activity, DramaDetailsActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("episodeId", episodeId)
                    } else {
                        Intent(activity, EpisodePlayerActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("resumeEpisodeId", episodeId)
                            .putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
                            .putExtra("preferLastWatched", false)
                    }
                )
            }
            12 -> {
                val activity = target as PlayRecordActivity
                val item = activity.adapter.data[index]
                // In delete mode a tap toggles the row's selected flag instead of navigating, and
                // selectedRecords is kept in step with that flag.
                if (activity.isDeleteMode) {
                    item.selected = !item.selected
                    // The index string is passed as a payload, so the adapter receives a
                    // partial-change notification for that row.
                    activity.adapter.notifyItemChanged(index, index.toString())
                    if (item.selected) activity.selectedRecords.add(item) else activity.selectedRecords.remove(item)
                } else {
                    val seriesId = item.seriesId.orEmpty()
                    // A null or empty seriesId ends the click with no navigation.
                    if (seriesId.isEmpty()) return
                    // Same fallback as the likes screen: a blank row type defers to the activity's
                    // type.
                    val type = item.type?.takeIf { it.isNotBlank() } ?: activity.type
                    activity.startActivity(
                        if (type == "broadcast_drama") {
                            Intent(activity, DramaDetailsActivity::class.java)
                                .putExtra("seriesId", seriesId)
                                .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                        } else {
                            Intent(activity, EpisodePlayerActivity::class.java)
                                .putExtra("seriesId", seriesId)
                                .putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                                .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                                .putExtra("progress", item.progress)
                        }
                    )
                }
            }
            13 -> {
                val activity = target as SeriesCommentManageActivity
                // The row is looked up before the view id is tested, so a missing row returns
                // whichever child was tapped. An id that matches no branch does nothing.
                val viewId = view.id
                val item = activity.adapter.data.getOrNull(index) ?: return
                when (viewId) {
                    2131297783 -> {
                        // The popup closes on back press or an outside touch, opens the soft
                        // keyboard and moves up with it, and cannot be dragged.
                        val popupOptions = PopupInfo().apply {
                            isDismissOnBackPressed = true
                            isDismissOnTouchOutside = true
                            autoDismiss = true
                            atView = null
                            watchView = null
                            autoOpenSoftInput = true
                            popupAnimation = null
                            maxWidth = 0
                            isMoveUpToKeyboard = true
                            enableDrag = false
                            isDestroyOnDismiss = false
                            maxHeight = 0
                            hasStatusBar = true
                            hasShadowBg = true
                        }
                        // The comment id and nickname are trimmed before they reach the reply
                        // popup.
                        val popup: BasePopupView = CommentReplyPopup(
                            activity,
                            item.commentId.trim(),
                            item.nickname.trim(),
                            SwitchLambda(activity, 23)
                        )
                        // The options are attached before show, so that show call uses them.
                        popup.popupInfo = popupOptions
                        popup.show()
                    }
                    2131296947 -> {
                        // The id is stored on the activity at the same time the delete is
                        // requested. The view model receives the untrimmed id, unlike the reply
                        // path above.
                        activity.pendingCommentId = item.commentId
                        activity.viewModel.deleteComment(item.commentId)
                    }
                    2131296825 -> {
                        val details = activity.seriesDetails
                        val userId = details?.creatorUserProfileVo?.userId
                            ?: activity.seriesDetails?.seriesVo?.createUserInfo?.userId
                        CommentActionHelper.show(activity, item, userId ?: "", null, SeriesActionHandler(activity, 5))
                    }
                }
            }
            14 -> {
                val activity = target as SeriesDataDetailActivity
                val item = activity.adapter.items.getOrNull(index) ?: return
                when (view.id) {
                    2131296947 -> {
                        // Same delete flow as kind 13, but the id is kept in replyCommentId.
                        activity.replyCommentId = item.commentId
                        activity.viewModel.deleteComment(item.commentId)
                    }
                    2131296825 -> {
                        val details = activity.seriesDetails
                        // Same creator-id fallback as kind 13, ending in an empty string.
                        val userId = details?.creatorUserProfileVo?.userId
                            ?: activity.seriesDetails?.seriesVo?.createUserInfo?.userId
                        CommentActionHelper.show(activity, item, userId ?: "", null, SeriesActionHandler(activity, 6))
                    }
                }
            }
            15 -> {
                val activity = target as SeriesDetailsActivity
                // Indexes the lazy episode adapter directly. The same index is also sent as the
                // position extra, so list order must match the player's episode order.
                val item = activity.episodeAdapterLazy.value.items[index] as SeriesEpisodeList
                activity.startActivity(
                    Intent(activity, com.talvatro.tianju.AUIVideoEpisode.EpisodePlayerActivity::class.java)
                        .putExtra("seriesId", activity.seriesId)
                        .putExtra("videoId", item.videoId)
                        .putExtra("position", index)
                )
            }
            16 -> {
                val activity = target as SeriesDownloadEpisodeActivity
                val item = activity.adapter.data.getOrNull(index) ?: return
                val episodeId = item.episodeId
                if (activity.isEditMode) {
                    // Edit mode toggles the episode id in the adapter's selectedIds and redraws
                    // only that row.
                    activity.adapter.apply { if (selectedIds.contains(episodeId)) selectedIds.remove(episodeId) else selectedIds.add(episodeId) }
                    activity.adapter.notifyItemChanged(index)
                } else {
                    val intent = if (activity.type == "broadcast_drama") {
                        Intent(activity, DramaDetailsActivity::class.java)
                            .putExtra("seriesId", activity.seriesId)
                    } else {
                        Intent(activity, EpisodePlayerActivity::class.java)
                            .putExtra("seriesId", activity.seriesId)
                            .putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
                    }
                    activity.startActivity(intent.putExtra("episodeId", episodeId))
                }
            }
            17 -> {
                // This kind ignores the clicked row and always shows the same string resource as a
                // toast.
                val message = (target as SeriesEpisodeManageActivity).getString(2131886824)
                AppUtils.showToast(message)
            }
            18 -> {
                val activity = target as WatchHistoryActivity
                val item = activity.recordAdapter.items.getOrNull(index) ?: return
                // Same guard order as the likes screen: row present, same user, logged in, then a
                // non-blank seriesId.
                if (WatchHistoryActivity.currentUserId() != activity.userId) return
                if (!SessionManager.ensureLoggedIn()) return
                val seriesId = item.seriesId?.takeIf { it.isNotBlank() } ?: return
                val type = item.type?.takeIf { it.isNotBlank() } ?: activity.type
                activity.startActivity(
                    if (type == "broadcast_drama") {
                        Intent(activity, DramaDetailsActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                    } else {
                        Intent(activity, EpisodePlayerActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                            .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                            .putExtra("progress", item.progress)
                    }
                )
            }
            19 -> {
                val fragment = target as PlayRecordsFragment
                val item = fragment.adapter.data[index]
                // In edit mode a tap toggles selection and keeps selectedItems in step with the
                // selected flag, as in PlayRecordActivity.
                if (fragment.editMode) {
                    item.selected = !item.selected
                    fragment.adapter.notifyItemChanged(index, index.toString())
                    if (item.selected) fragment.selectedItems.add(item) else fragment.selectedItems.remove(item)
                } else {
                    val seriesId = item.seriesId.orEmpty()
                    if (seriesId.isEmpty()) return
                    // Unlike the activity version, this branch does not look at type and always
                    // opens the episode player.
                    fragment.startActivity(
                        Intent(fragment.requireBaseActivity(), EpisodePlayerActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                            .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                            .putExtra("progress", item.progress)
                    )
                }
            }
            20 -> {
                (target as BaseSeriesListFragment).openEpisode(index)
            }
            21 -> {
                val fragment = target as ProfileFragment
                val item = fragment.adapter.items.getOrNull(index) ?: return
                // Needs a non-blank seriesId and a fragment userId equal to the "useId"
                // preference; otherwise the click is ignored.
                if (item.seriesId.isBlank() || fragment.userId != AppUtils.getPref("useId")) return
                // Navigation happens before the login check, so the details screen opens even when
                // ensureLoggedIn returns false. Only the hasUpdate clearing below depends on
                // login.
                fragment.startActivity(
                    Intent(fragment.requireBaseActivity(), SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", item.seriesId)
                )
                if (SessionManager.ensureLoggedIn()) {
                    // Every entry in seriesList with the same seriesId gets hasUpdate cleared
                    // through copy. The list is replaced rather than changed in place.
                    fragment.seriesList = fragment.seriesList.map {
                        if (it.seriesId == item.seriesId) it.copy(hasUpdate = false) else it
                    }
                    val updated = item.copy(hasUpdate = false)
                    val seriesAdapter = fragment.adapter
                    // The size check keeps the write inside the adapter list. For example, index 2
                    // with a header row redraws adapter position 3.
                    if (index < seriesAdapter.items.size) {
                        seriesAdapter.items[index] = updated
                        // Shift by one when the list shows a header row
                        seriesAdapter.notifyItemChanged((if (seriesAdapter.hasHeaderLayout()) 1 else 0) + index)
                    }
                }
            }
            22 -> {
                val fragment = target as PagedListFragment
                val item = fragment.adapter.data.getOrNull(index) as SeriesListBean? ?: return
                if (item.userId > 0L) {
                    fragment.startActivity(
                        Intent(fragment.requireBaseActivity(), UserInfoActivity::class.java)
                            .putExtra("user_id", item.userId.toString())
                    )
                }
            }
            23 -> {
                // Only the child view with this id reacts. Taps anywhere else on the row do
                // nothing.
                if (view.id == 2131297735) {
                    val fragment = target as RankingsFragment
                    // Reads the lazy column adapter and casts the element to LayoutItem, so the
                    // index must be in range.
                    val column = (fragment.columnAdapter.value.items[index] as LayoutItem).data
                    fragment.startActivity(
                        if (column.layout == "rankings") {
                            Intent(fragment.requireBaseActivity(), HomePhbActivity::class.java)
                                .putExtra("type", "manju")
                        } else {
                            Intent(fragment.requireBaseActivity(), DramaMoreActivity::class.java)
                                .putExtra("title", column.columnName)
                                .putExtra("columnId", column.columnId)
                                .putExtra("url", column.url)
                                .putExtra("orderByColumn", runCatching {
                                    // The parameter is parsed as JSON. A null, empty or invalid
                                    // parameter makes runCatching yield null and then "", and a
                                    // missing key also gives "" through optString.
                                    JSONObject(column.parameter.orEmpty()).optString("orderByColumn").trim()
                                }.getOrNull().orEmpty())
                        }
                    )
                }
            }
            24 -> {
                val fragment = target as RecommendFeedFragment
                val item = fragment.adapter.data.getOrNull(index) as SeriesListBean? ?: return
                if (item.seriesId.isBlank()) return
                // The single row is run through RecommendParser. If it yields no playback items, a
                // toast is shown and nothing is launched.
                if (RecommendParser.toPlaybackItems(listOf(item)).isEmpty()) {
                    AppUtils.showToast(fragment.getString(2131886526))
                } else {
                    // The order matters: the anchor is set to this index, the feed state is saved,
                    // the fragment is flagged, and only then does the launch happen. This way the
                    // saved state and the feedId extra describe the same session.
                    fragment.viewModel.feedState.selectRecord(index, 0L)
                    HomeFeedSessions.saveSession(fragment.viewModel.feedState, true)
                    fragment.pendingAnchor = true
                    fragment.detailLauncher.launch(
                        Intent(fragment.requireContext(), HomeRecommendFeedPlayerActivity::class.java)
                            .putExtra("recommendFeedSessionId", fragment.viewModel.feedState.id)
                            .putExtra("recommendFeedIndex", index)
                    )
                }
            }
            25 -> {
                val fragment = target as HomeExclusiveFragment
                val item = fragment.adapter.data.getOrNull(index) as SeriesListBean? ?: return
                // Opens the player for any row that exists, without checking whether seriesId is
                // blank.
                fragment.startActivity(
                    ActivityIntents.episodePlayer(fragment.requireBaseActivity(), 0, item.seriesId)
                )
            }
            26 -> {
                val fragment = target as DailyNewFragment
                val item = fragment.contentAdapter.items.getOrNull(index) ?: return
                // Same as kind 25, but the intent is built from requireContext instead of
                // requireBaseActivity.
                fragment.startActivity(
                    ActivityIntents.episodePlayer(fragment.requireContext(), 0, item.seriesId)
                )
            }
            27 -> {
                val fragment = target as DeferredFragment
                val item = fragment.adapter.items.getOrNull(index) ?: return
                // Ignored when seriesId is blank or when this fragment's tabKey differs from
                // DeferredFragment.homeTabKey().
                if (item.seriesId.isBlank() || fragment.tabKey != DeferredFragment.homeTabKey()) return
                fragment.startActivity(
                    Intent(fragment.requireBaseActivity(), SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", item.seriesId)
                )
            }
            28 -> {
                val fragment = target as RankingFragment
                val item = fragment.adapter.data.getOrNull(index) as SeriesListBean? ?: return
                fragment.startActivity(
                    if (item.type == "manju") {
                        ActivityIntents.episodePlayer(fragment.requireBaseActivity(), 0, item.seriesId)
                    } else {
                        Intent(fragment.requireBaseActivity(), DramaDetailsActivity::class.java)
                            .putExtra("seriesId", item.seriesId)
                    }
                )
            }
            else -> {
                // Every kind not matched above, negative values included, lands here and is cast
                // to RecommendFragment.
                val fragment = target as RecommendFragment
                val item = fragment.listViewModel.items.getOrNull(index) ?: return
                fragment.startActivity(
                    Intent(fragment.requireBaseActivity(), SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", item.seriesId)
                )
            }
        }
    }
}
