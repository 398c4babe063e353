/*
 * Routes series, episode and player callbacks to a HomeRecommendFragment, and feedback reply
 * results to a FeedbackReplyPopup, by casting the single untyped owner on each call. Each method
 * works only when the owner matches the callback family it serves, and a mismatched owner throws
 * ClassCastException. The comment sheet and the episode list panel are kept exclusive: opening one
 * while the other shows dismisses it first and opens the requested one 350 ms later.
 */
package app.home

import android.widget.FrameLayout
import app.episode.EpisodeMenuCallback
import app.feedback.FeedbackReply
import upload.FeedbackImage
import app.playback.PlayerEventCallback
import app.player.CommentSheetController
import app.player.DelayedCommentOpen
import app.player.DispatchRunnable
import app.series.SeriesActionCallback
import app.ui.popup.PopupConfig
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.lxj.xpopup.core.BasePopupView

/**
 * 剧集相关回调与反馈回复列表回调的统一实现，owner 为首页推荐页或反馈回复弹窗。
 */
class SeriesActionBridge(private val owner: Any) : SeriesActionCallback, EpisodeMenuCallback, PlayerEventCallback {
    override fun onSeriesSelected(seriesEpisodeList: SeriesEpisodeList) {
        val fragment = owner as HomeRecommendFragment
        fragment.openSeriesDetails(seriesEpisodeList.seriesId)
    }

    override fun onSeriesLoaded(seriesEpisodeList: SeriesEpisodeList) = Unit

    override fun onEpisodeChanged(episode: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).playerInteractions.fetchCreatorInfo(episode)
    }

    override fun prefetchEpisode(episode: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).playerInteractions.syncFollowState(episode)
    }

    override fun openSeriesDetail(seriesEpisodeList: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).openEpisodeSeriesDetail(seriesEpisodeList)
    }

    /**
     * The comment entry is recorded before any check, so it is logged even when the sheet then
     * stays closed; series info missing from the cache falls back to an empty string.
     */
    override fun openEpisodeComments(seriesEpisodeList: SeriesEpisodeList) {
        val seriesId = seriesEpisodeList.seriesId
        val fragment = owner as HomeRecommendFragment
        fragment.recordCommentEntry(seriesId)
        val episodeId = seriesEpisodeList.episodeId
        val seriesInfo = fragment.seriesInfoCache[seriesEpisodeList.seriesId] ?: ""
        // The sheet opens only when the lateinit controller is initialized, the episode id is
        // non-empty and the fragment allows comments; otherwise nothing happens.
        if (fragment.commentSheetOrNull() != null && episodeId.isNotEmpty() && fragment.canShowComments()) {
            val panel = fragment.episodeListPanel
            if (panel != null && panel.isShowing) {
                // 先收起选集面板，稍后再打开评论
                panel.dismiss(null)
                (fragment.homeRecommendFragmentLayoutBinding.rootView as FrameLayout)
                    .postDelayed(DelayedCommentOpen(fragment, episodeId, seriesInfo, 3), 350L)
            } else {
                fragment.commentSheetController.show(episodeId, seriesInfo, "", "")
            }
        }
    }

    override fun showSeriesDetail(seriesEpisodeList: SeriesEpisodeList) {
        val fragment = owner as HomeRecommendFragment
        // Cached non-blank info is shown at once through the dialog, which may be absent; missing
        // or blank info stores the series id as pending and asks the view model to load it.
        val seriesInfo = fragment.seriesInfoCache[seriesEpisodeList.seriesId]
        if (seriesInfo != null && seriesInfo.isNotBlank()) {
            if (seriesInfo.isNotBlank()) {
                fragment.seriesInfoDialog?.show(seriesInfo)
            }
        } else {
            fragment.pendingSeriesId = seriesEpisodeList.seriesId
            fragment.homeViewModel.requestSeriesInfo(seriesEpisodeList.seriesId)
        }
    }

    /**
     * This shows the episode list panel rather than the comments, and returns true in every case,
     * even when nothing is shown because the panel is absent or the series id is blank.
     */
    override fun showCommentSheet(seriesEpisodeList: SeriesEpisodeList): Boolean {
        val fragment = owner as HomeRecommendFragment
        if (fragment.episodeListPanel != null && seriesEpisodeList.seriesId.isNotBlank()) {
            val commentSheet = fragment.commentSheetOrNull()
            if (commentSheet != null && commentSheet.sheetState.isShowing) {
                // 先收起评论面板，稍后再展示选集面板
                commentSheet.dismiss()
                (fragment.homeRecommendFragmentLayoutBinding.rootView as FrameLayout)
                    .postDelayed(DispatchRunnable(21, fragment, seriesEpisodeList), 350L)
            } else {
                fragment.showEpisodeListPanel(seriesEpisodeList)
            }
        }
        return true
    }

    override fun showSharePopup(seriesEpisodeList: SeriesEpisodeList) {
        val fragment = owner as HomeRecommendFragment
        fragment.hostActivity()
        // The share popup dismisses on back press or an outside touch, never opens the soft
        // keyboard and moves up for the keyboard; the config is attached through popupInfo before
        // show().
        val config = PopupConfig()
        config.autoDismiss = true
        config.atView = null
        config.watchView = null
        config.autoOpenSoftInput = false
        config.moveUpToKeyboard = true
        config.popupPosition = null
        config.offsetX = 0
        config.requestFocus = true
        config.showWhenAppBackground = false
        config.threeDrag = false
        config.shadowBgColor = 0
        config.darkTheme = false
        config.dismissOnBackPressed = true
        config.dismissOnTouchOutside = true
        val view: BasePopupView = SeriesSharePopup(fragment.hostActivity(), seriesEpisodeList)
        view.popupInfo = config
        view.show()
    }

    override fun showEpisodeCover(episode: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).playerInteractions.showEpisodeCover(episode)
    }

    override fun tryPlayEpisode(episode: SeriesEpisodeList): Boolean {
        // The playback result is returned here, while playEpisodeNow makes the same call and drops
        // it, and playEpisodeNext passes false instead of true.
        return (owner as HomeRecommendFragment).playerInteractions.playEpisode(episode, true)
    }

    override fun playEpisodeNow(seriesEpisodeList: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).playerInteractions.playEpisode(seriesEpisodeList, true)
    }

    override fun playEpisodeNext(seriesEpisodeList: SeriesEpisodeList) {
        (owner as HomeRecommendFragment).playerInteractions.playEpisode(seriesEpisodeList, false)
    }

    override fun onEpisodeIgnored(seriesEpisodeList: SeriesEpisodeList) = Unit

    /**
     * Replies and preview images are both replaced wholesale, so a reload never keeps images from
     * an earlier result.
     */
    override fun onRepliesLoaded(result: ArrayList<FeedbackReply?>) {
        val popup = owner as FeedbackReplyPopup
        popup.replies.clear()
        popup.replies.addAll(result)
        val list = popup.previewImages
        list.clear()
        // 最多取 3 张预览图，优先使用缩略图地址
        for (reply in result) {
            // A null reply gives a null url and is skipped, and a non-null but blank thumbnail
            // does not fall back to imageUrl, so that reply is skipped too. Example: five replies
            // with usable urls yield three previews, taken from the first three.
            val url = reply?.thumbnailUrl ?: reply?.imageUrl
            if (url != null && url.isNotBlank() && list.size < 3) {
                list.add(FeedbackImage(url))
            }
        }
        popup.refreshPreviewImages()
    }
}

/** lateinit 属性无法跨文件检查是否已初始化，这里以捕获异常的方式判断。 */
private fun HomeRecommendFragment.commentSheetOrNull(): CommentSheetController? =
    try {
        commentSheetController
    } catch (e: UninitializedPropertyAccessException) {
        // Only the uninitialized case maps to null; any other exception propagates to the caller.
        null
    }
