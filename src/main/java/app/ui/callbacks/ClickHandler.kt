/*
 * Routes a list-item click to one of many screens, chosen by the number fixed at construction.
 * Each branch casts the held target to the screen type that number expects and reads the tapped
 * row from that screen's adapter data. Most branches then build an Intent from the row's ids and
 * start it. Others change selection state kept in the screen's adapter or collections and then
 * refresh the affected rows, or open a popup or menu. The number must match the runtime type of
 * the target, or the cast throws ClassCastException on the first click.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import adapter.ItemAdapter
import app.cover.AppUtils
import app.cover.LoginManager
import app.popup.CommentActionHelper
import app.download.DownloadItem
import app.api.HomeFeedSessions
import app.feed.RecommendParser
import app.home.BaseListFragment
import app.home.BaseSeriesListFragment
import app.home.ContentListFragment
import app.home.DailyNewFragment
import app.home.FansListFragment
import app.home.HomeEpisodeFragment
import app.home.HomeExclusiveFragment
import app.home.PlayRecordsFragment
import app.home.PurchaseListFragment
import app.home.RankingFragment
import app.home.RecommendFragment
import app.episode.EpisodeIntents
import app.player.ActionRunner
import app.player.SeriesActionHandler
import com.lxj.xpopup.core.PopupInfo
import app.series.ui.ModuleItem
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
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
import kotlin.jvm.internal.Lambda

/**
 * Item click callback shared by several screens. [kind] selects the screen and
 * [target] is the activity or fragment the click acts on.
 */
class ClickHandler(val target: Any, val kind: Int) : Lambda<Unit>(3), Function3<ItemAdapter, View, Int, Unit> {
    /**
     * Called once per click with the adapter, the clicked view and the row position. The view is
     * read only by kinds 13, 14 and 23, which branch on its id to tell apart several clickable
     * children of one row.
     */
    override fun invoke(adapter: ItemAdapter, view: View, position: Int) {
        when (kind) {
            0 -> { // AlbumSeriesListActivity: open the tapped series in the player
                val activity = target as AlbumSeriesListActivity
                // getOrNull gives null for a position outside the data, and the nullable cast lets
                // the elvis return ignore that click.
                val item = activity.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                activity.startActivity(EpisodeIntents.createIntent(activity, item.seriesId, 0))
            }
            1 -> { // CoinRechargeActivity: select a coin package
                val activity = target as CoinRechargeActivity
                val coinAdapter = activity.coinAdapter
                // Selection only moves for a position inside the package list; an invalid position
                // skips to the pay button refresh.
                if (position >= 0) {
                    val packages = coinAdapter.data
                    if (position < packages.size) {
                        val previous = coinAdapter.selectedPosition
                        // Example: with package 2 selected, tapping 5 stores 5 and redraws rows 2
                        // and 5. Tapping 2 again changes nothing, since only a different row moves
                        // the selection.
                        if (previous != position) {
                            coinAdapter.selectedPosition = position
                            // The old index is range-checked before it is redrawn, so a previous
                            // value of -1 or one beyond a shrunken list only redraws the new row.
                            if (previous >= 0 && previous < packages.size) {
                                coinAdapter.notifyItemChanged(previous)
                            }
                            coinAdapter.notifyItemChanged(coinAdapter.selectedPosition)
                        }
                    }
                }
                // Runs on every click, valid or not, so the button always reflects the current
                // selection.
                activity.updatePayButton()
            }
            2 -> { // CreatorCenterActivity: open the data detail of a work
                val activity = target as CreatorCenterActivity
                val item = (activity.dataAdapter.data.getOrNull(position) as SeriesListBean?) ?: return
                // This branch sends the id under the key series_id, while most other branches use
                // seriesId.
                activity.startActivity(android.content.Intent(activity, SeriesDataDetailActivity::class.java)
                    .putExtra("series_id", item.seriesId))
            }
            3 -> { // DramaDetailsActivity: play the tapped episode
                val activity = target as DramaDetailsActivity
                val episode = (activity.episodeAdapter.data.getOrNull(position) as SeriesEpisodeList?) ?: return
                // The row position is passed along with the episode itself.
                DramaDetailsActivity.openEpisode(activity, episode, position)
            }
            4 -> { // DramaListActivity
                val activity = target as DramaListActivity
                val item = activity.adapter.data[position] as SeriesListBean
                activity.startActivity(Intent(activity, DramaDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
            }
            5 -> { // DramaMoreActivity
                val activity = target as DramaMoreActivity
                val item = activity.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                activity.startActivity(EpisodeIntents.createIntent(activity, item.seriesId, 0))
            }
            6 -> { // FeedbackActivity: single choice of the feedback type
                val activity = target as FeedbackActivity
                val item = activity.typeModel.data[position] as FeedbackTypeBean
                // Single choice by dictValue: each type is marked selected only if its dictValue
                // equals the tapped one's, so every other entry is cleared. Entries that share a
                // dictValue would all end up selected.
                activity.typeModel.data.forEach { (it as FeedbackTypeBean).selected = it.dictValue == item.dictValue }
                // A full refresh is needed because any row's selected flag may have flipped, not
                // only the tapped one.
                activity.typeModel.notifyDataSetChanged()
                // Kept on the activity so the chosen type is available after the list is redrawn.
                activity.feedbackType = item
            }
            7 -> { // FilterActivity
                val activity = target as FilterActivity
                val item = activity.getAdapter().data[position] as SeriesListBean
                val intent = if (activity.type == "manju") EpisodeIntents.createIntent(activity, item.seriesId, 0)
                             else Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId)
                activity.startActivity(intent)
            }
            8 -> { // HomePhbActivity: switch the ranking tab
                val activity = target as HomePhbActivity
                val item = activity.tabAdapter.data[position] as SeriesRankinBean
                // Tabs are matched by name, so exactly the tapped tab name is marked selected.
                activity.tabAdapter.data.forEach { (it as SeriesRankinBean).selected = it.name == item.name }
                activity.tabAdapter.notifyDataSetChanged()
                // The tab index doubles as the pager page index, and false switches pages without
                // a scroll animation.
                activity.homeEpisodePhbLayoutBinding.viewPager.setCurrentItem(position, false)
            }
            9 -> { // MainActivity
                val activity = target as MainActivity
                val item = activity.adapter.data[position] as SeriesListBean
                activity.startActivity(Intent(activity, SeriesDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
            }
            10 -> { // MyFollowingActivity: open the followed user's profile
                val activity = target as MyFollowingActivity
                val item = activity.pageState.data.getOrNull(position) as FollowerUserBean? ?: return
                // The profile opens only for a positive user id, when the current user id still
                // equals the one the screen recorded, and when requireLogin returns true. Because
                // of short-circuiting, requireLogin is reached only after the first two checks
                // pass.
                if (item.userId > 0L && MyFollowingActivity.currentUserId() == activity.lastUserId && LoginManager.requireLogin()) {
                    activity.startActivity(Intent(activity, UserInfoActivity::class.java).putExtra("user_id", item.userId.toString()))
                }
            }
            11 -> { // MyLikesActivity: resume the liked episode
                val activity = target as MyLikesActivity
                val item = activity.likesAdapter.data.getOrNull(position) as SeriesLikeBean? ?: return
                // Any mismatch between the current user and the screen's stored userId, or a false
                // requireLogin, drops the click.
                if (MyLikesActivity.currentUserId() != activity.userId || !LoginManager.requireLogin()) return
                // A null or blank series id or episode id ends the click without navigation.
                val sid = item.seriesId?.takeIf { it.isNotBlank() } ?: return
                val eid = item.episodeId?.takeIf { it.isNotBlank() } ?: return
                // The row's own type wins. A null or blank type falls back to the list-wide
                // likesType.
                val type = item.type?.takeIf { it.isNotBlank() } ?: activity.likesType
                // broadcast_drama goes to the drama details screen with the episode id. Anything
                // else goes to the player with resumeEpisodeId, a zero-based position and
                // preferLastWatched off.
                val intent = if (type == "broadcast_drama") Intent(activity, DramaDetailsActivity::class.java)
                    .putExtra("seriesId", sid).putExtra("episodeId", eid)
                else Intent(activity, EpisodePlayerActivity::class.java)
                    .putExtra("seriesId", sid)
                    .putExtra("resumeEpisodeId", eid)
                    .putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
                    .putExtra("preferLastWatched", false)
                activity.startActivity(intent)
            }
            12 -> { // PlayRecordActivity: toggle selection in edit mode, otherwise resume playback
                val activity = target as PlayRecordActivity
                val item = activity.adapter.data[position] as PlayRecordsBean
                // In delete mode the tap toggles the row instead of opening it.
                if (activity.isDeleteMode) {
                    item.selected = !item.selected
                    // The payload makes the adapter rebind the row as a partial change rather than
                    // a full rebind.
                    activity.adapter.notifyItemChanged(position, position.toString())
                    // selectedRecords is kept in step with each row's flag: rows are added when
                    // they become selected and removed when they are cleared.
                    if (item.selected) activity.selectedRecords.add(item) else activity.selectedRecords.remove(item)
                } else {
                    val sid = item.seriesId.orEmpty()
                    // A null or empty series id makes seriesId empty, and the click is dropped.
                    if (sid.isEmpty()) return
                    val type = item.type?.takeIf { it.isNotBlank() } ?: activity.type
                    // Only the player branch receives the zero-based position and the saved
                    // progress. A missing lastEpisodeId is sent as an empty string in both
                    // branches.
                    val intent = if (type == "broadcast_drama") Intent(activity, DramaDetailsActivity::class.java)
                        .putExtra("seriesId", sid).putExtra("episodeId", item.lastEpisodeId ?: "")
                    else Intent(activity, EpisodePlayerActivity::class.java)
                        .putExtra("seriesId", sid).putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                        .putExtra("episodeId", item.lastEpisodeId ?: "").putExtra("progress", item.progress)
                    activity.startActivity(intent)
                }
            }
            13 -> { // SeriesCommentManageActivity: reply, feature or manage a comment
                val activity = target as SeriesCommentManageActivity
                when (view.id) {
                    // Each clickable child of a comment row triggers a different action, and
                    // clicks on other children do nothing.
                    R.id.ll_reply -> {
                        val item = activity.adapter.data.getOrNull(position) as CommentListBean? ?: return
                        // The popup config dismisses on back press or outside touch. It shows a
                        // shadow and focuses the input, so the keyboard opens and the popup moves
                        // above it.
                        val config = PopupInfo().apply {
                            isDismissOnBackPressed = true
                            isDismissOnTouchOutside = true
                            autoDismiss = true
                            atView = null
                            watchView = null
                            hasShadowBg = true
                            popupAnimation = null
                            maxWidth = 0
                            isRequestFocus = true
                            isDarkTheme = false
                            isClickThrough = false
                            offsetX = 0
                            autoFocusEditText = true
                            isMoveUpToKeyboard = true
                        }
                        // The comment id and nickname are trimmed before they reach the reply
                        // popup.
                        CommentReplyPopup(activity, item.commentId.trim(), item.nickname.trim(), ActionRunner(activity, 23)).apply {
                            popupInfo = config
                        }.show()
                    }
                    R.id.iv_boutique -> {
                        val item = activity.adapter.data.getOrNull(position) as CommentListBean? ?: return
                        // The comment id is stored on the activity before the feature request is
                        // sent.
                        activity.pendingQuery = item.commentId
                        activity.viewModel.featureComment(item.commentId)
                    }
                    R.id.ll_top -> {
                        val item = activity.adapter.data.getOrNull(position) as CommentListBean? ?: return
                        // the creator is taken from the profile first, then from the series itself
                        val userId = activity.seriesDetails?.creatorUserProfileVo?.userId
                            ?: activity.seriesDetails?.seriesVo?.createUserInfo?.userId
                        // When neither source yields a creator id, an empty string is passed.
                        CommentActionHelper.showActions(activity, item, userId ?: "", null, SeriesActionHandler(activity, 5))
                    }
                }
            }
            14 -> { // SeriesDataDetailActivity: feature or manage a comment
                val activity = target as SeriesDataDetailActivity
                // The row is fetched once, before the view id is checked, so an out-of-range
                // position ignores both actions.
                val item = activity.commentAdapter.data.getOrNull(position) as CommentListBean? ?: return
                when (view.id) {
                    R.id.iv_boutique -> {
                        // Liked comments are unliked (type 0), others liked (type 1).
                        activity.viewModel.likeOrUnlike(if (item.isLike == 1) 0 else 1, 0, item.commentId)
                    }
                    R.id.ll_top -> {
                        // The creator id uses the same two-step fallback as kind 13, from the
                        // profile first and then from the series.
                        val userId = activity.details?.creatorUserProfileVo?.userId
                            ?: activity.details?.seriesVo?.createUserInfo?.userId
                        CommentActionHelper.showActions(activity, item, userId ?: "", null, SeriesActionHandler(activity, 6))
                    }
                }
            }
            15 -> { // SeriesDetailsActivity: play the tapped episode
                val activity = target as SeriesDetailsActivity
                // The series id comes from the activity, not from the row. The raw row position is
                // sent as is, without the episode-number arithmetic of other branches.
                val item = activity.adapter.data[position] as SeriesEpisodeList
                activity.startActivity(android.content.Intent(activity, com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity::class.java)
                    .putExtra("seriesId", activity.seriesId)
                    .putExtra("videoId", item.videoId)
                    .putExtra("position", position))
            }
            16 -> { // SeriesDownloadEpisodeActivity: toggle selection in select mode, otherwise play
                val activity = target as SeriesDownloadEpisodeActivity
                val item = activity.adapter.data.getOrNull(position) as DownloadItem? ?: return
                val episodeId = item.episodeId
                // In select mode a tap toggles the episode id in the adapter's selectedIds set,
                // and only that row is redrawn.
                if (activity.editMode) {
                    val selectedIds = activity.adapter.selectedIds
                    if (selectedIds.contains(episodeId)) selectedIds.remove(episodeId) else selectedIds.add(episodeId)
                    activity.adapter.notifyItemChanged(position)
                } else {
                    // The screen's contentType, not the row, picks the destination. Only the
                    // player branch gets a position, computed as episodeNumber minus one and
                    // clamped at zero.
                    val intent = if (activity.contentType == "broadcast_drama") Intent(activity, DramaDetailsActivity::class.java)
                        .putExtra("seriesId", activity.seriesId)
                    else Intent(activity, EpisodePlayerActivity::class.java)
                        .putExtra("seriesId", activity.seriesId).putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
                    // Both target screens receive the episode id, and the downloaded file to play.
                    activity.startActivity(intent.putExtra("episodeId", episodeId).putExtra("filePath", item.filePath))
                }
            }
            17 -> { // SeriesEpisodeManageActivity
                // This screen only shows a toast message, whatever row was tapped.
                AppUtils.showToast((target as SeriesEpisodeManageActivity).getString(R.string.scan_code_access))
            }
            18 -> { // WatchHistoryActivity: resume the watched series
                val activity = target as WatchHistoryActivity
                val item = activity.adapter.data.getOrNull(position) as PlayRecordsBean? ?: return
                // As in kind 11, a user change since the list was loaded, or a false requireLogin,
                // cancels the click.
                if (WatchHistoryActivity.currentUserId() != activity.lastUserId || !LoginManager.requireLogin()) return
                val sid = item.seriesId?.takeIf { it.isNotBlank() } ?: return
                val type = item.type?.takeIf { it.isNotBlank() } ?: activity.type
                // The type falls back to the screen's type when the row's is null or blank. Null
                // episode ids become empty strings through orEmpty.
                val intent = if (type == "broadcast_drama") Intent(activity, DramaDetailsActivity::class.java)
                    .putExtra("seriesId", sid).putExtra("episodeId", item.lastEpisodeId.orEmpty())
                else Intent(activity, EpisodePlayerActivity::class.java)
                    .putExtra("seriesId", sid)
                    .putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                    .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                    .putExtra("progress", item.progress)
                activity.startActivity(intent)
            }
            19 -> { // PlayRecordsFragment: toggle selection in edit mode, otherwise resume playback
                val fragment = target as PlayRecordsFragment
                val item = fragment.adapter.data[position] as PlayRecordsBean
                // Same toggle logic as kind 12, but the selection is kept in the fragment's
                // selectedItems.
                if (fragment.editMode) {
                    item.selected = !item.selected
                    fragment.adapter.notifyItemChanged(position, position.toString())
                    if (item.selected) fragment.selectedItems.add(item) else fragment.selectedItems.remove(item)
                } else {
                    // Unlike kind 12, this branch never checks the type and always opens the
                    // player.
                    val sid = item.seriesId.orEmpty()
                    if (sid.isEmpty()) return
                    fragment.startActivity(android.content.Intent(fragment.baseActivity(), EpisodePlayerActivity::class.java)
                        .putExtra("seriesId", sid).putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                        .putExtra("episodeId", item.lastEpisodeId.orEmpty()).putExtra("progress", item.progress))
                }
            }
            20 -> { // BaseListFragment, or BaseSeriesListFragment: open the tapped row
                // The BaseSeriesListFragment check comes first and takes priority. Any other
                // target must be a BaseListFragment, or the cast fails.
                if (target is BaseSeriesListFragment) target.openEpisode(position)
                else (target as BaseListFragment).onItemClick(position)
            }
            22 -> { // FansListFragment: open the fan's profile
                val fragment = target as FansListFragment
                val item = fragment.getAdapter().data.getOrNull(position) as FollowerUserBean? ?: return
                // Rows without a positive user id are ignored. The id is sent as a string under
                // user_id.
                if (item.userId > 0L) {
                    fragment.startActivity(android.content.Intent(fragment.baseActivity(), UserInfoActivity::class.java)
                        .putExtra("user_id", item.userId.toString()))
                }
            }
            23 -> { // HomeEpisodeFragment: "more" of a home section
                val fragment = target as HomeEpisodeFragment
                // Only the more button of a section header is handled, and other view ids fall
                // through silently.
                when (view.id) {
                    R.id.tv_more -> {
                        val seriesBean = (fragment.sectionAdapter.value.data[position] as ModuleItem).section
                        // A section whose layout is rankings opens the ranking screen with type
                        // manju. Every other section opens the more list with its name, column id
                        // and url.
                        val moreIntent = if (seriesBean.layout == "rankings") {
                            Intent(fragment.baseActivity(), com.talvatro.tianju.ui.activity.HomePhbActivity::class.java).putExtra("type", "manju")
                        } else {
                            Intent(fragment.baseActivity(), DramaMoreActivity::class.java)
                                .putExtra("title", seriesBean.columnName).putExtra("columnId", seriesBean.columnId)
                                .putExtra("url", seriesBean.url).putExtra("orderByColumn",
                                    kotlin.runCatching { org.json.JSONObject(seriesBean.parameter ?: "").optString("orderByColumn").trim() }.getOrDefault(""))
                        }
                        fragment.startActivity(moreIntent)
                    }
                }
            }
            24 -> { // RecommendFragment: open the recommend feed player at the tapped item
                val fragment = target as RecommendFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                // A blank series id ignores the click.
                if (item.seriesId.isBlank()) return
                // The tapped row alone is run through the parser. When it yields no playback item,
                // a toast is shown instead of launching.
                if (RecommendParser.toPlaybackItems(listOf(item)).isEmpty()) {
                    AppUtils.showToast(fragment.getString(R.string.empty_text))
                } else {
                    // The tapped index is selected in the session before the session is saved, and
                    // both steps happen before the player is launched with that session's id and
                    // the same index.
                    fragment.viewModel().session.selectRecord(position, 0L)
                    HomeFeedSessions.saveSession(fragment.viewModel().session, true)
                    // The flag is set on the fragment just before the launch.
                    fragment.restoreAnchor = true
                    // The player is started through the fragment's launcher rather than
                    // startActivity.
                    fragment.launcher.launch(Intent(fragment.requireContext(), HomeRecommendFeedPlayerActivity::class.java)
                        .putExtra("recommendFeedSessionId", fragment.viewModel().session.id)
                        .putExtra("recommendFeedIndex", position))
                }
            }
            25 -> { // HomeExclusiveFragment
                val fragment = target as HomeExclusiveFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                fragment.startActivity(EpisodeIntents.createIntent(fragment.baseActivity(), item.seriesId, 0))
            }
            26 -> { // DailyNewFragment
                val fragment = target as DailyNewFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                fragment.startActivity(EpisodeIntents.createIntent(fragment.requireContext(), item.seriesId, 0))
            }
            27 -> { // PurchaseListFragment
                val fragment = target as PurchaseListFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                // The details screen opens only for a non-blank series id, and only while
                // lastUseId still equals the value createUseId returns now.
                if (item.seriesId.isBlank() || fragment.lastUseId != PurchaseListFragment.createUseId()) return
                fragment.startActivity(android.content.Intent(fragment.baseActivity(), SeriesNewDetailsActivity::class.java)
                    .putExtra("seriesId", item.seriesId))
            }
            28 -> { // RankingFragment
                val fragment = target as RankingFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                // Rows whose type is manju go through EpisodeIntents. All other types open the
                // drama details screen with the series id.
                fragment.startActivity(if (item.type == "manju") EpisodeIntents.createIntent(fragment.baseActivity(), item.seriesId, 0)
                    else android.content.Intent(fragment.baseActivity(), DramaDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
            }
            else -> { // ContentListFragment
                // This branch catches every kind not listed above, including 21 and any value over
                // 28, so the target must then be a ContentListFragment.
                val fragment = target as ContentListFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                fragment.startActivity(android.content.Intent(fragment.baseActivity(), SeriesNewDetailsActivity::class.java)
                    .putExtra("seriesId", item.seriesId))
            }
        }
    }
}
