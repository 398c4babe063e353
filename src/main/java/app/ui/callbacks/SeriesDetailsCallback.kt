/*
 * Routes results delivered to one series details screen into that screen's fields, views and
 * follow-up requests. Each instance is fixed to one `kind` at construction, and `invoke` casts the
 * incoming value to the type that kind expects before applying it. Several kinds share flags on
 * the activity. Kind 12 sets `hasRequestedComments` just before asking for comments, and kind 3
 * consumes it. Kind 4 consumes `pageCursor`. Kind 12 clears `isEpisodeSortAscending`, which the
 * fallback error branch checks before closing the screen.
 */
package app.ui.callbacks

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.view.CircleImageView
import com.talvatro.tianju.ui.view.SeriesRewardView
import app.cover.AppUtils
import app.cover.CoverLoader
import cover.CoverStyle
import app.cover.ImageLoader
import app.cover.LoginManager
import g4.EpisodeSelectedEvent
import app.exposure.SensorsTracker
import app.http.ListUtils
import app.core.App as AppContainer
import app.series.ui.MultiTypeFeedAdapter
import app.player.MultiActionLambda
import kotlin.math.roundToInt

/**
 * Observer callbacks of [SeriesNewDetailsActivity]; [kind] selects which value is handled.
 */
class SeriesDetailsCallback(

    val activity: SeriesNewDetailsActivity,

    val kind: Int
) : (Any?) -> Unit {
    /**
     * A value of the wrong type for the current kind throws ClassCastException. Any kind outside 0
     * to 12 falls to the last branch, which expects a String.
     */
    override fun invoke(value: Any?) {
        val activity = activity
        when (kind) {
            // Kind 0 passes the flag straight to the button; it does not check login, unlike kind
            // 1.
            0 -> activity.setFollowButtonState(value as Boolean)
            1 -> {
                // Whether the series is collected, from the details load and from a collect tap.
                val collected = value as Boolean
                // The tracked flag is 1 for collected and 0 otherwise, taken before the login
                // check. A logged-out user whose series is collected is therefore tracked as 1 but
                // shown as unfollowed.
                SensorsTracker.trackWith(
                    "SeriesFollow",
                    MultiActionLambda(18, activity, if (collected) 1 else 0)
                )
                // When logged out the button is reset to unfollowed.
                activity.setFollowButtonState(collected && LoginManager.isLoggedIn())
            }
            2 -> {
                val userInfoBean = value as UserInfoBean
                // A null or blank balance becomes "0", so `rewardCount` is never blank. For
                // example, a balance of " " is stored as "0".
                activity.rewardCount = userInfoBean.coinsBalance?.takeIf { it.isNotBlank() } ?: "0"
                val goldPayDialog = activity.goldPayDialog
                // Only an existing dialog is refreshed.
                if (goldPayDialog != null) {
                    goldPayDialog.updateAvailableCoins(activity.rewardCount)
                }
            }
            3 -> {
                val basePageResponse = value as BasePageResponse<*>
                // Only a response that follows a request made by kind 12 is applied. The flag is
                // cleared first, so a later delivery is ignored until the next details load sets
                // it again.
                if (activity.hasRequestedComments) {
                    activity.hasRequestedComments = false
                    @Suppress("UNCHECKED_CAST")
                    activity.comments = basePageResponse.rows as List<CommentListBean>
                    activity.commentCount = basePageResponse.total
                    SeriesNewDetailsActivity.refreshCommentCount(activity)
                    // The view is updated only while tab 1 is selected; on other tabs the list is
                    // just stored in `activity.comments`.
                    if (activity.tabIndex == 1) {
                        activity.updateComments(activity.comments)
                    }
                }
            }
            4 -> {
                val number = value as Int
                val pageCursor = activity.pageCursor
                // A blank cursor means nothing is pending. The cursor is cleared after use, so one
                // cursor posts the event only once.
                if (pageCursor.isNotBlank()) {
                    SeriesNewDetailsActivity.updateCommentLike(activity, pageCursor, number)
                    AppContainer.getInstance().episodeSelectedEvent
                        .setValue(EpisodeSelectedEvent(pageCursor, number))
                    activity.pageCursor = ""
                }
            }
            5 -> {
                val isRewardVisible = value as Boolean
                // The reward visibility is applied only while `infoLiveData` holds no value.
                if (activity.playerViewModel.infoLiveData.value == null) {
                    (activity.binding.seriesReward as SeriesRewardView).setRewardVisible(
                        isRewardVisible
                    )
                }
            }
            6 -> {
                val rewardBean = value as SeriesRewardBean
                val seriesRewardView = activity.binding.seriesReward as SeriesRewardView
                val rankText = seriesRewardView.findViewById<TextView>(R.id.rewardRankText)
                // A missing rank, or one whose `toInt()` is 0 or less, shows the no-rank text. A
                // rank of 5 fills the rank format with 5.
                rankText.text = rewardBean.rank?.takeIf { it.toInt() > 0 }?.let {
                    seriesRewardView.context.getString(R.string.activity_series_reward_rank_fmt, it.toInt())
                } ?: seriesRewardView.context.getString(R.string.activity_series_reward_no_rank)
                val users = rewardBean.users ?: emptyList()
                val rewardAvatarContainer =
                    seriesRewardView.findViewById<FrameLayout>(R.id.rewardAvatarContainer)
                // Each old avatar's Glide request is cleared before the views are removed, so no
                // pending load can land in a detached view.
                val childCount = rewardAvatarContainer.childCount
                for (i in 0 until childCount) {
                    Glide.with(seriesRewardView.context).clear(rewardAvatarContainer.getChildAt(i))
                }
                rewardAvatarContainer.removeAllViews()
                val density = seriesRewardView.resources.displayMetrics.density
                // At most three avatars are drawn, whatever the list size.
                val usersToDisplay = users.take(3)
                rewardAvatarContainer.visibility = View.VISIBLE
                val layoutParams = rewardAvatarContainer.layoutParams
                // Each avatar is 18dp wide and starts 12dp after the previous one, so n avatars
                // span (n-1)*12+18 dp. At density 2, three avatars give (24+18)*2 = 84px. With no
                // users the width is 0, even though the container is set visible.
                layoutParams.width = if (usersToDisplay.isEmpty()) {
                    0
                } else {
                    (((usersToDisplay.size - 1) * 12 + 18) * density).toInt()
                }
                rewardAvatarContainer.layoutParams = layoutParams
                for ((index, rewardUser) in usersToDisplay.withIndex()) {
                    val imageView = CircleImageView(seriesRewardView.context)
                    imageView.setBorderColor(Color.WHITE)
                    imageView.setBorderWidth(0.5f * density)
                    imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    val size = (18 * density).toInt()
                    val marginLayoutParams = FrameLayout.LayoutParams(size, size)
                    // The start offsets are 0, 12 and 24 dp, so neighbouring 18dp avatars overlap
                    // by 6dp.
                    marginLayoutParams.marginStart = (index * 12 * density).toInt()
                    rewardAvatarContainer.addView(imageView, marginLayoutParams)
                    ImageLoader.loadCircleImage(
                        seriesRewardView.context,
                        imageView,
                        rewardUser.avatar
                    )
                }
                val rewardText = seriesRewardView.findViewById<TextView>(R.id.rewardText)
                // The count uses the full list, not the capped three. With 5 supporters, 3 avatars
                // are shown and the text reports 5.
                rewardText.text =
                    if (users.isEmpty()) rewardText.context
                        .getString(R.string.activity_series_default_reward_text) else rewardText.context
                        .getString(R.string.activity_series_supporter_count_fmt, users.size)
                val layoutParams2 = rewardText.layoutParams as ConstraintLayout.LayoutParams
                // The 4dp gap is dropped when there are no avatars, because the container has zero
                // width then.
                layoutParams2.marginStart = if (users.isEmpty()) 0 else (4 * density).toInt()
                rewardText.layoutParams = layoutParams2
                // The reward bar is shown only on tab 0.
                activity.binding.seriesReward.visibility =
                    if (activity.tabIndex == 0) View.VISIBLE else View.GONE
            }
            // Kind 7 ignores its value and reloads episodes for the current `seriesId`.
            7 -> activity.playerViewModel.loadSeriesEpisodes(activity.seriesId)
            // Kinds 8 and 9 both ignore their value and only retry the pending scroll.
            8 -> activity.scrollToPendingEpisode()
            9 -> activity.scrollToPendingEpisode()
            10 -> {
                val likeEpisodeEvent = value as EpisodeSelectedEvent
                // This calls the same like update as kind 4, but it neither consumes `pageCursor`
                // nor posts a new event.
                SeriesNewDetailsActivity.updateCommentLike(
                    activity,
                    likeEpisodeEvent.episodeId,
                    likeEpisodeEvent.index
                )
            }
            // Null rows are dropped before the list is handed to the adapter.
            11 -> activity.likeAdapter.setList((value as BasePageResponse<*>).rows.filterNotNull())
            12 -> {
                val seriesDetails = value as SeriesDetails
                // Clearing this flag means that an error delivered later to the fallback branch no
                // longer closes the screen.
                activity.isEpisodeSortAscending = false
                // The details view is tracked once. Nothing in this callback resets
                // `isRewardVisible` afterwards.
                if (!activity.isRewardVisible) {
                    activity.isRewardVisible = true
                    SensorsTracker.trackWith(
                        "SeriesDetailView",
                        MultiActionLambda(19, activity, seriesDetails)
                    )
                }
                // A blank type defaults to "manju". The stored type decides whether durations are
                // shown and is sent with the related-page request below.
                activity.seriesType = seriesDetails.seriesVo.type.ifBlank { "manju" }
                activity.seriesCoverUrl = seriesDetails.seriesVo.coverUrl
                // This maps episodeId to episodeNumber for the comment adapter. If an id repeats,
                // the last episode wins.
                activity.commentAdapter.replyCounts =
                    seriesDetails.episodes.associate { it.episodeId to it.episodeNumber }
                activity.episodeAdapter.showDuration =
                    activity.seriesType != "broadcast_drama"
                activity.episodeAdapter.setList(seriesDetails.episodes)
                // This runs after `setList`, so the scroll sees the new episode list.
                activity.scrollToPendingEpisode()
                CoverLoader.loadBlurred(
                    activity,
                    activity.binding.ivBgBlur,
                    seriesDetails.seriesVo.coverUrl,
                    0,
                    CoverStyle.BLURRED
                )
                ImageLoader.loadWithRadius(
                    activity,
                    activity.binding.ivImage,
                    seriesDetails.seriesVo.coverUrl,
                    12
                )
                activity.binding.tvTitle.text = seriesDetails.seriesVo.title
                activity.binding.tvDescription.text = seriesDetails.seriesVo.description ?: ""
                val heatValue = seriesDetails.seriesVo.heatValue
                activity.binding.tvHeat.text =
                    activity.getString(
                        R.string.activity_series_heat_fmt,
                        MultiTypeFeedAdapter.formatCount(
                            activity,
                            if (!heatValue.isInfinite() && !heatValue.isNaN() && heatValue > 0.0)
                                heatValue.roundToInt().coerceAtLeast(1) else 0
                        )
                    )
                activity.binding.tvCollect.text =
                    activity.getString(
                        R.string.activity_series_favorite_fmt,
                        MultiTypeFeedAdapter.formatCount(activity, seriesDetails.seriesVo.collectNum)
                    )
                val serializationStatus = seriesDetails.seriesVo.serializationStatus
                val totalEpisodes = seriesDetails.seriesVo.episodeCount
                // The updated count is the highest loaded `episodeNumber`. It falls back to
                // `episodeCount` when no episodes are loaded. For example, episodes 1 to 7 of 20
                // give 7 and 20.
                val updatedCount =
                    seriesDetails.episodes.maxOfOrNull { it.episodeNumber } ?: totalEpisodes
                activity.binding.tvEpisodeStatus.text =
                    if ("completed" == serializationStatus) {
                        activity.getString(R.string.activity_series_completed_episodes_fmt, totalEpisodes)
                    } else {
                        activity.getString(R.string.activity_series_update_fmt, updatedCount, totalEpisodes)
                    }
                activity.seriesTitle = seriesDetails.seriesVo.title
                // Everything from the first dot onward is dropped, so "12.50" becomes "12". Split
                // always returns at least one element, so index 0 cannot fail.
                activity.goldPrice = seriesDetails.seriesVo.price.split(".")[0]
                val tags = seriesDetails.seriesVo.tags ?: emptyList()
                activity.tagAdapter.setList(tags)
                activity.binding.rvTag.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
                // The count is reset and shown as 0 until kind 3 applies the new comment page.
                activity.commentCount = 0
                SeriesNewDetailsActivity.refreshCommentCount(activity)
                // With a blank `seriesId`, no request is made and the comment list is emptied
                // directly. `hasRequestedComments` is left untouched in that case.
                if (activity.seriesId.isBlank()) {
                    activity.comments = emptyList()
                    activity.updateComments(emptyList())
                } else {
                    // The flag is set before the request, so kind 3 accepts the response even if
                    // it arrives at once.
                    activity.hasRequestedComments = true
                    activity.playerViewModel.loadComments(
                        PageRequestParam(
                            pageSize = activity.pageSize,
                            pageNum = 1,
                            orderByColumn = "createTime",
                            seriesId = activity.seriesId
                        )
                    )
                }
                // The seven author views are shown or hidden together, depending on whether a
                // creator profile is present.
                if (seriesDetails.creatorUserProfileVo != null) {
                    activity.binding.tvAuthorTitle.visibility = View.VISIBLE
                    activity.binding.tvAuthorBg.visibility = View.VISIBLE
                    activity.binding.tvAuthor.visibility = View.VISIBLE
                    activity.binding.tvFansNum.visibility = View.VISIBLE
                    activity.binding.tvFans.visibility = View.VISIBLE
                    activity.binding.tvZuopin.visibility = View.VISIBLE
                    activity.binding.ivAuthorAvatar.visibility = View.VISIBLE
                    ImageLoader.loadCircleImage(
                        activity,
                        activity.binding.ivAuthorAvatar,
                        seriesDetails.creatorUserProfileVo.avatar
                    )
                    activity.binding.tvAuthor.text = seriesDetails.creatorUserProfileVo.username
                    activity.binding.tvFansNum.text =
                        seriesDetails.creatorUserProfileVo.fansCount.toString()
                    // A null creator id is stored as "".
                    activity.creatorUserId = seriesDetails.creatorUserProfileVo.userId ?: ""
                } else {
                    activity.binding.tvAuthorTitle.visibility = View.GONE
                    activity.binding.tvAuthorBg.visibility = View.GONE
                    activity.binding.tvAuthor.visibility = View.GONE
                    activity.binding.tvFansNum.visibility = View.GONE
                    activity.binding.tvFans.visibility = View.GONE
                    activity.binding.tvZuopin.visibility = View.GONE
                    activity.binding.ivAuthorAvatar.visibility = View.GONE
                }
                // Both actions are queued on the views rather than run now, so they execute after
                // this update has finished.
                activity.binding.tvDescription.post(ActivityPostAction(activity, 2))
                activity.binding.input2.post(ActivityPostAction(activity, 3))
                // The related-page request, nine items filtered by the series type, is made at
                // most once. Nothing here resets `isLoading`.
                if (!activity.isLoading) {
                    activity.isLoading = true
                    activity.playerViewModel.loadPageWithType(
                        PageRequestParam(
                            pageSize = 9,
                            type = activity.seriesType,
                            seriesId = activity.seriesId
                        )
                    )
                }
            }
            else -> {
                // The value is an error message, and a blank one is replaced by the generic
                // load-failed text. The toast and `finish` happen only while
                // `isEpisodeSortAscending` is still true, meaning before a details result has
                // cleared it, and the flag is cleared so this happens once.
                val it = value as String
                if (activity.isEpisodeSortAscending) {
                    activity.isEpisodeSortAscending = false
                    AppUtils.showToast(
                        it.ifBlank {
                            activity.getString(R.string.series_details_load_failed)
                        })
                    activity.finish()
                }
            }
        }
    }
}
