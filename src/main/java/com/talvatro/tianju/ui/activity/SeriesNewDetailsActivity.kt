/*
 * Shows the detail page of one series: it binds its layout by hand, wires clicks, lists and
 * LiveData observers, and reloads episodes, follow state, series detail and per-user state on
 * every resume. Data comes from playerViewModel, userViewModel and AppContainer LiveData into
 * SeriesDetailsCallback objects keyed by an integer. The companion helpers let those callbacks and
 * dialogs update comment likes, comment counts and tab styles. State shared across methods
 * includes seriesId and seriesType (which picks the broadcast or non-broadcast path), tabIndex,
 * the cached comments and commentCount, and the pending episode id from the intent. Only
 * getLayoutView assigns binding, so every view access needs it to have run first.
 */
package com.talvatro.tianju.ui.activity

import app.player.EpisodeSelectAction
import app.ui.inset.InsetsPaddingListener
import app.player.SeriesActionHandler

import androidx.core.view.ViewCompat

import R.MultiListener

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job as JobHandle

import helper.RecyclerViewUtils

import binding.ViewFinder as ChildViews

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.App as AppContainer
import app.exposure.ExposureTracker
import app.databinding.ProfileBinding
import app.series.ui.CommentAdapter
import app.series.ui.EpisodeListAdapter
import app.series.ui.SeriesListAdapter4
import app.series.ui.TagAdapter
import app.ui.callbacks.ActivityPostAction
import app.ui.callbacks.ComponentFactory
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SeriesDetailsAction
import app.ui.callbacks.SeriesDetailsCallback
import app.ui.callbacks.SeriesNewDetailsClickListener as SeriesDetailsClickListener
import app.ui.callbacks.SeriesDetailsLambda
import app.ui.callbacks.SeriesMarkReadCoroutine as SeriesUserStateTask
import app.callbacks2.ContentViewModel
import app.callbacks2.UserViewModel
import app.cover.GridSpacingItemDecoration
import app.cover.LoginManager
import app.cover.AppUtils as Prefs
import app.tracking.DataCache
import app.playback.PlayerHolder
import app.login.LoginTipsLauncher
import adapterutil.AdapterBinder

import com.lxj.xpopup.XPopup
import com.talvatro.tianju.ui.popup.CommentDialog
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.CircleImageView
import com.talvatro.tianju.ui.view.SeriesRewardView

import app.databinding.SeriesDetailsTabBinding as ResetPasswordBinding

import com.lxj.xpopup.core.PopupInfo

/**
 * Acts as its own View.OnClickListener, so the follow, author, expand, all-comments and
 * episode-more views share one onClick that dispatches on view id.
 */
class SeriesNewDetailsActivity :
    BaseActivity(),
    View.OnClickListener {

    companion object {
        const val DEFAULT_TYPE = 0

        @JvmStatic
        fun showGoldPayDialog(activity: SeriesNewDetailsActivity, position: Int, episode: SeriesEpisodeList) {
            // Requests a user refresh before the dialog is built. refreshUserState returns at once
            // when nobody is logged in.
            activity.refreshUserState()
            val dialog = SeriesGoldPayDialog(
                activity,
                activity.seriesId,
                activity.seriesTitle,
                activity.seriesCoverUrl,
                activity.goldPrice,
                activity.rewardCount
            )
            // Kept in a field so onResume can refresh user state again while this dialog's o()
            // returns true.
            activity.goldPayDialog = dialog
            dialog.onStartWatching = EpisodeSelectAction(activity, position, episode)
            dialog.onDismissCallback = SeriesDetailsAction(activity, 4)
            val config = PopupInfo()
            config.isDismissOnBackPressed = true
            config.isDismissOnTouchOutside = true
            config.autoDismiss = true
            config.atView = null
            config.watchView = null
            config.hasBlurBg = false
            config.hasShadowBg = true
            config.customAnimator = null
            config.offsetX = 0
            config.isRequestFocus = true
            config.isDestroyOnDismiss = false
            config.offsetY = 0
            config.enableDrag = false
            config.isMoveUpToKeyboard = true
            dialog.popupInfo = config
            dialog.show()
        }

        @JvmStatic
        fun updateCommentLike(activity: SeriesNewDetailsActivity, commentId: String, like: Int) {
            val adapterIndex = activity.commentAdapter.items.indexOfFirst { it.commentId == commentId }
            if (adapterIndex >= 0) {
                val bean = activity.commentAdapter.items[adapterIndex]
                if (bean.isLike != like) {
                    val likeCount = bean.likeCount
                    // Like adds one and unlike removes one, never going below zero. For example,
                    // likeCount 5 with like=1 gives 6, and likeCount 0 with like=0 stays 0.
                    bean.likeCount = if (like == 1) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
                    bean.isLike = like
                    // Passes the payload "like" so the RecyclerView can rebind only part of that
                    // row.
                    activity.commentAdapter.notifyItemChanged(adapterIndex, "like")
                }
            }
            // 同步更新缓存的评论列表
            val cachedIndex = activity.comments.indexOfFirst { it.commentId == commentId }
            // The adapter holds at most the first three comments (see updateComments), so comments
            // past that are updated only here.
            if (cachedIndex >= 0) {
                val bean = activity.comments[cachedIndex]
                if (bean.isLike != like) {
                    val likeCount = bean.likeCount
                    bean.likeCount = if (like == 1) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
                    bean.isLike = like
                }
            }
        }

        @JvmStatic
        fun refreshCommentCount(activity: SeriesNewDetailsActivity) {
            val countText = activity.commentCount.toString()
            activity.binding.layoutTab.tvCommentCount.text = countText
            activity.binding.layoutTabSticky.tvCommentCount.text = countText
        }

        @JvmStatic
        fun setTabTextStyle(
            first: TextView,
            second: TextView,
            firstSelected: Boolean,
            selectedColor: Int,
            normalColor: Int
        ) {
            val typeface: Typeface
            if (firstSelected) {
                first.setTextColor(selectedColor)
                first.typeface = Typeface.DEFAULT_BOLD
                second.setTextColor(normalColor)
                typeface = Typeface.DEFAULT
            } else {
                first.setTextColor(normalColor)
                first.typeface = Typeface.DEFAULT
                second.setTextColor(selectedColor)
                typeface = Typeface.DEFAULT_BOLD
            }
            second.typeface = typeface
        }
    }

    /**
     * Assigned only in getLayoutView.
     */
    lateinit var binding: ProfileBinding

    /**
     * Sizes from the last insets pass (InsetsPaddingListener kind 26): the status bar, the toolbar
     * with the status bar, and the background images with the status bar.
     */
    var statusBarHeight = 0
    var toolbarHeightPx = 0
    var bgHeightPx = 0
    /**
     * The job that onResume launches for user state. It is cancelled before a replacement is
     * launched.
     */
    @JvmField var userInfoJob: JobHandle? = null
    /**
     * The user id the most recent user-state job was launched for.
     */
    @JvmField var lastUserId: String? = null
    /**
     * When this equals the current user id, onResume launches no new user-state job.
     */
    @JvmField var requestedUserId: String? = null
    @JvmField var goldPayDialog: SeriesGoldPayDialog? = null
    @JvmField var rewardPopup: SeriesRewardPopup? = null
    /**
     * Taken from the intent in initViews and cleared by scrollToPendingEpisode once the episode
     * list is non-empty.
     */
    @JvmField var pendingEpisodeId: String? = null

    @JvmField var isLoading = false
    @JvmField var topOffset = 0
    @JvmField var scrollY = 0
    @JvmField var toolbarHeight = 0
    /** Set while the scrolled header shows the toolbar opaque, with the dark back icon. */
    @JvmField var isToolbarOpaque = false
    /** Set while the sticky tab bar shows under the toolbar. */
    @JvmField var isTabSticky = false
    /**
     * Set by updateDescriptionHeight as the clamped gap between the tab bar top and topOffset.
     */
    @JvmField var descriptionCollapsedHeight = 0
    @JvmField var isFollowing = false
    @JvmField var isLiked = false
    @JvmField var isDescriptionExpanded = false
    /**
     * Together with tabIndex 0, decides whether tvExpand is visible.
     */
    @JvmField var canExpandDescription = false
    /**
     * 0 is the intro tab and 1 is the comments tab. switchTab treats any non-zero value as
     * comments, while updateComments checks for exactly 1.
     */
    @JvmField var tabIndex = 0
    @JvmField var statusMap: Map<*, *> = emptyMap<Any, Any>()
    @JvmField var hasRequestedComments = false
    @JvmField val pageSize = 20
    /**
     * The full cached comment list. The adapter only ever receives its first three items.
     */
    @JvmField var comments: List<CommentListBean> = emptyList()
    /**
     * Drives both count labels and whether tvAllComments appears (only above three).
     */
    @JvmField var commentCount = 0
    @JvmField var pageCursor: String = ""
    @JvmField var isRewardVisible = false
    @JvmField var isEpisodeSortAscending = true

    /**
     * The view models and adapters are created on first access, so the observers in initData and
     * the setup in initViews share these same instances.
     */
    val playerViewModel by lazy { ContentViewModel() }
    val userViewModel by lazy { UserViewModel() }
    val episodeAdapter by lazy { ComponentFactory(3).invoke() as EpisodeListAdapter }
    val tagAdapter by lazy { ComponentFactory(4).invoke() as TagAdapter }
    val likeAdapter by lazy { ComponentFactory(5).invoke() as SeriesListAdapter4 }
    val commentAdapter by lazy { ComponentFactory(6).invoke() as CommentAdapter }

    @JvmField var seriesId: String = ""
    /**
     * Only "broadcast_drama" is checked anywhere in the code. Any other value, including this
     * default, takes the non-broadcast path.
     */
    @JvmField var seriesType: String = "manju"
    @JvmField var creatorUserId: String = ""
    @JvmField var seriesTitle: String = ""
    @JvmField var seriesCoverUrl: String = ""
    /**
     * goldPrice and rewardCount are passed as strings to SeriesGoldPayDialog.
     */
    @JvmField var goldPrice: String = "0"
    @JvmField var rewardCount: String = "0"

    /**
     * Switches the follow view between two sets of background, text and color resources. Only the
     * unfollowed look has a start drawable, and the followed look clears it.
     */
    fun setFollowButtonState(isFollowed: Boolean) {
        if (isFollowed) {
            binding.tvFollow.setBackgroundResource(2131165521)
            binding.tvFollow.text = getString(2131886549)
            binding.tvFollow.setTextColor(ContextCompat.getColor(this, 2131035731))
            binding.tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            binding.tvFollow.setBackgroundResource(2131165520)
            binding.tvFollow.text = getString(2131886548)
            binding.tvFollow.setTextColor(ContextCompat.getColor(this, 2131035729))
            binding.tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, 2131689747),
                null,
                null,
                null
            )
        }
    }

    /**
     * Returns false after showing the login tips, so callers can simply return.
     */
    fun checkLoggedIn(): Boolean {
        if (LoginManager.isLoggedIn()) return true
        LoginTipsLauncher.showLoginTips(this, null, null)
        return false
    }

    /**
     * 打开剧集播放页。
     * 漫剧传入列表位置；广播剧在剧集不可播放且未强制打开时不跳转。
     */
    fun openPlayer(position: Int, item: SeriesEpisodeList, autoUnlockBroadcast: Boolean) {
        // Uses the episode's own seriesId rather than this activity's seriesId.
        val episodeSeriesId = item.seriesId
        if (seriesType == "broadcast_drama") {
            // A broadcast episode that is not allowed to play opens nothing, unless the caller
            // forces it.
            if (!item.isAllowPlay && !autoUnlockBroadcast) return
            startActivity(
                Intent(this, DramaDetailsActivity::class.java)
                    .putExtra("seriesId", episodeSeriesId)
                    .putExtra("episodeId", item.episodeId)
            )
        } else {
            startActivity(
                Intent(
                    this,
                    EpisodePlayerActivity::class.java
                )
                    .putExtra("seriesId", episodeSeriesId)
                    .putExtra("position", position)
                    .putExtra("episodeId", item.episodeId)
                    .putExtra("preferLastWatched", false)
            )
        }
    }

    /**
     * Runs only for broadcast series with a non-empty episode list. Every call re-marks the
     * selected episode. The pending intent episode is used at most once, so an empty list leaves
     * it waiting for a later call.
     */
    fun scrollToPendingEpisode() {
        if (seriesType != "broadcast_drama") return
        val list = episodeAdapter.items
        if (list.isEmpty()) return
        episodeAdapter.selectedEpisodeId = findDefaultEpisodeId(list)
        // The whole list is refreshed because the selection can move to any row.
        episodeAdapter.notifyDataSetChanged()
        val targetId = pendingEpisodeId ?: return
        val index = list.indexOfFirst { it.episodeId == targetId }
        // Cleared before the lookup, so an id missing from the list is not tried again.
        pendingEpisodeId = null
        if (index >= 0) {
            binding.rvSeries.scrollToPosition(index)
        }
    }

    fun refreshUserState() {
        if (!LoginManager.isLoggedIn()) return
        // Does nothing when logged out. The result comes back through userViewModel.userResult,
        // which initData observes.
        UserViewModel.onCompleteRefresh(userViewModel)
    }

    /**
     * For broadcast series, it picks the first non-blank candidate that exists in the list, in
     * priority order: current playback state, then PlayerHolder's current episode, then the
     * intent's episodeId. Playback sources from another series are dropped by takeIf. It returns
     * null when no candidate matches. For other series it returns the first episode's id, or null
     * for an empty list.
     */
    fun findDefaultEpisodeId(list: List<SeriesEpisodeList>): String? {
        if (seriesType == "broadcast_drama") {
            val playbackEpisodeId =
                DataCache.playState.value
                    ?.takeIf { it.seriesId == seriesId }
                    ?.episodeId
            val asyncEpisodeId =
                PlayerHolder.currentEpisode()
                    ?.takeIf { it.seriesId == seriesId }
                    ?.episodeId
            val intentEpisodeId = intent.getStringExtra("episodeId")
            val candidates =
                listOf(
                    playbackEpisodeId,
                    asyncEpisodeId,
                    intentEpisodeId,
                )
            return candidates.firstOrNull { candidate ->
                !candidate.isNullOrBlank() &&
                    list.any { it.episodeId == candidate }
            }
        }
        return list.getOrNull(0)?.episodeId ?: list.firstOrNull()?.episodeId
    }

    /**
     * Applies the tab selection to both tab bars and toggles the intro-only views.
     */
    fun switchTab(index: Int) {
        tabIndex = index
        val selected = ContextCompat.getColor(this, 2131035740)
        val unselected = ContextCompat.getColor(this, 2131035741)
        val isIntro = index == 0
        setTabTextStyle(
            binding.layoutTab.tvTabDetail,
            binding.layoutTab.tvTabReview,
            isIntro,
            selected,
            unselected
        )
        setTabTextStyle(
            binding.layoutTabSticky.tvTabDetail,
            binding.layoutTabSticky.tvTabReview,
            isIntro,
            selected,
            unselected
        )
        binding.clDescription.visibility = if (isIntro) View.VISIBLE else View.GONE
        // The reward view is shown only on the intro tab, and only while infoLiveData.value is
        // non-null.
        binding.seriesReward.visibility = if (isIntro && playerViewModel.infoLiveData.value != null) View.VISIBLE else View.GONE
        binding.tvExpand.visibility = if (isIntro && canExpandDescription) View.VISIBLE else View.GONE
        // Called on both tabs so the label stays in step with isDescriptionExpanded.
        updateExpandButton()
        binding.rvComment.visibility = if (isIntro) View.GONE else View.VISIBLE
        // tvAllComments shows only on the comments tab with more than three comments. For example,
        // commentCount 3 hides it and 4 shows it.
        binding.tvAllComments.visibility = if (isIntro || commentCount <= 3) View.GONE else View.VISIBLE
        if (!isIntro) {
            // Resubmits from the cache, so comments loaded while the intro tab was showing appear
            // on switching.
            updateComments(comments)
        }
    }

    fun updateComments(list: List<CommentListBean>) {
        // take(3) caps the preview at three rows. An empty list clears the adapter.
        commentAdapter.setList(list.take(3))
        binding.tvAllComments.visibility = if (tabIndex == 1 && commentCount > 3) View.VISIBLE else View.GONE
    }

    fun updateExpandButton() {
        // Chooses between two string resources depending on isDescriptionExpanded.
        binding.tvExpand.setText(if (isDescriptionExpanded) 2131886290 else 2131886558)
    }

    fun updateDescriptionHeight() {
        // Clamped at zero. For example, a tab top of 900 with topOffset 1000 gives 0, not -100.
        descriptionCollapsedHeight = (binding.layoutTab.clTab.top - topOffset).coerceAtLeast(0)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The follow view's id, gated on login before loadSeriesRecommend runs.
            2131297684 -> {
                if (!checkLoggedIn()) return
                playerViewModel.loadSeriesRecommend(seriesId)
            }

            // The author view opens the creator's profile only when creatorUserId is known.
            2131297575 -> if (creatorUserId.isNotBlank()) {
                startActivity(Intent(this, UserInfoActivity::class.java).putExtra("user_id", creatorUserId))
            }

            // The expand toggle switches maxLines between unlimited and 2. tvExpand stays hidden
            // unless the intro tab is active and the text can expand.
            2131297676 -> {
                isDescriptionExpanded = !isDescriptionExpanded
                binding.tvDescription.maxLines = if (isDescriptionExpanded) Integer.MAX_VALUE else 2
                binding.tvExpand.visibility = if (tabIndex == 0 && canExpandDescription) View.VISIBLE else View.GONE
                updateExpandButton()
            }

            2131297567 -> {
                XPopup.Builder(this).asCustom(CommentDialog(this, seriesId, null, creatorUserId)).show()
            }

            // The episode-more view. With no episodes it does nothing. Otherwise it opens a sheet
            // built from the current adapter items, with the same default episode as
            // findDefaultEpisodeId and a SeriesActionHandler using code 7.
            2131297670 -> {
                val list = episodeAdapter.items
                if (list.isEmpty()) return
                val defaultEpisodeId = findDefaultEpisodeId(list)
                val popup = SeriesNewDetailsEpisodeSheetPopup(
                    this,
                    list,
                    episodeAdapter.showDuration,
                    defaultEpisodeId,
                    SeriesActionHandler(this, 7)
                )
                // Unlike the gold pay dialog, this sheet allows drag and does not move up for the
                // keyboard.
                val config = PopupInfo()
                config.autoDismiss = true
                config.atView = null
                config.watchView = null
                config.hasBlurBg = false
                config.hasShadowBg = true
                config.customAnimator = null
                config.offsetX = 0
                config.isRequestFocus = true
                config.isMoveUpToKeyboard = false
                config.isDestroyOnDismiss = false
                config.offsetY = 0
                config.enableDrag = true
                config.isDismissOnBackPressed = true
                config.isDismissOnTouchOutside = true
                popup.popupInfo = config
                popup.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // User state is loaded only for a known series and a logged-in user.
        if (seriesId.isNotBlank() && LoginManager.isLoggedIn()) {
            // Reads the stored user id under the key "useId" exactly as written.
            val userId = Prefs.getString("useId")
            val activeJob = userInfoJob
            // 该用户尚未加载，且没有同一用户的任务仍在执行时才重新请求
            if (userId != requestedUserId && (userId != lastUserId || activeJob == null || !activeJob.isActive)) {
                userInfoJob?.cancel(null)
                lastUserId = userId
                // The task receives the user id and seriesId along with this activity.
                userInfoJob = lifecycleScope.launch(block = SeriesUserStateTask(userId, seriesId, this))
            }
        }
        // These two calls run on every resume, logged in or not.
        playerViewModel.loadSeriesEpisodes(seriesId)
        playerViewModel.toggleFollow(seriesId, false)
        if (!LoginManager.isLoggedIn()) {
            // A logged-out user always sees the unfollowed look, and series detail is requested
            // only when logged in.
            setFollowButtonState(false)
        } else {
            playerViewModel.loadSeriesDetail(seriesId)
        }
        // Uses whatever episodes the adapter already holds. When it is still empty, the pending
        // episode is kept for a later call.
        scrollToPendingEpisode()
        val dialog = goldPayDialog
        // Refreshes user state again while the stored gold pay dialog's o() returns true.
        if (dialog != null && dialog.isShow()) {
            refreshUserState()
        }
    }

    override fun getExtraParams(): Map<String, Any> {
        // Sends no extras until a series id has been read from the intent.
        return if (seriesId.isBlank()) emptyMap() else mapOf("series_id" to seriesId)
    }

    override fun initData() {
        // Each LiveData gets its own SeriesDetailsCallback index (0 to 13), with this activity as
        // lifecycle owner, so each source maps to a separate handler.
        playerViewModel.loadingLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 5))
        )
        playerViewModel.infoLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 6))
        )
        AppContainer.get().unlockedEpisodes.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 7))
        )
        // This source is registered through observeEvent, unlike the others.
        AppContainer.get().eventLiveData.observeEvent(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 8))
        )
        // The held audio playback: its episode is the one the list marks.
        DataCache.playState.asLiveData().observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 9))
        )
        AppContainer.get().episodeSelectedEvent.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 10))
        )
        playerViewModel.seriesLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 11))
        )
        playerViewModel.episodeLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 12))
        )
        playerViewModel.typeLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 13))
        )
        playerViewModel.noticeLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 0))
        )
        playerViewModel.rankLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 1))
        )
        userViewModel.userResult.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 2))
        )
        playerViewModel.commentsLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 3))
        )
        playerViewModel.signInLiveData.observe(
            this,
            LiveDataObserver(21, SeriesDetailsCallback(this, 4))
        )
    }

    /**
     * Inflates the layout with no parent and looks up every required child. missingId is assigned
     * just before each lookup, so when a lookup fails and run exits early, missingId names the
     * view that failed. Some views are only checked for presence and are not passed to the
     * binding.
     */
    override fun createContentView(): View {
        // Runs before inflation, so the system bar style is in place before any view exists.
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131493314, null, false)
        var missingId = 2131296364
        run {
            if (ChildViews.find<Barrier>(view, 2131296364) == null) return@run
            missingId = 2131296477
            if (ChildViews.find<View>(view, 2131296477) == null) return@run
            missingId = 2131296481
            val clDescription = ChildViews.find<ConstraintLayout>(view, 2131296481) ?: return@run
            // The inflated root must be a ConstraintLayout. Any other type fails here with a
            // ClassCastException rather than the missing-view message.
            val root = view as ConstraintLayout
            missingId = 2131296665
            val flHeader = ChildViews.find<FrameLayout>(view, 2131296665) ?: return@run
            missingId = 2131296754
            val ivAvatar = ChildViews.find<CircleImageView>(view, 2131296754) ?: return@run
            missingId = 2131296760
            val ivBg = ChildViews.find<ImageView>(view, 2131296760) ?: return@run
            missingId = 2131296761
            val ivBlur = ChildViews.find<ImageView>(view, 2131296761) ?: return@run
            missingId = 2131296778
            if (ChildViews.find<ImageView>(view, 2131296778) == null) return@run
            missingId = 2131296803
            val ivCover = ChildViews.find<ImageView>(view, 2131296803) ?: return@run
            missingId = 2131297058
            val scrollView = ChildViews.find<NestedScrollView>(view, 2131297058) ?: return@run
            missingId = 2131297271
            val rvComment = ChildViews.find<RecyclerView>(view, 2131297271) ?: return@run
            missingId = 2131297284
            val rvLike = ChildViews.find<RecyclerView>(view, 2131297284) ?: return@run
            missingId = 2131297298
            val rvSeries = ChildViews.find<RecyclerView>(view, 2131297298) ?: return@run
            missingId = 2131297301
            val rvTag = ChildViews.find<RecyclerView>(view, 2131297301) ?: return@run
            missingId = 2131297373
            val seriesReward = ChildViews.find<SeriesRewardView>(view, 2131297373) ?: return@run
            missingId = 2131297407
            val statusSpace = ChildViews.find<Space>(view, 2131297407) ?: return@run
            missingId = 2131297484
            val tabView = ChildViews.find<View>(view, 2131297484) ?: return@run
            // The inline and sticky tab bars are separate includes, each wrapped by its own
            // ResetPasswordBinding.
            val tabBar = ResetPasswordBinding.bind(tabView)
            missingId = 2131297485
            val tabTopView = ChildViews.find<View>(view, 2131297485) ?: return@run
            val tabBarTop = ResetPasswordBinding.bind(tabTopView)
            missingId = 2131297540
            val toolbar = ChildViews.find<Toolbar>(view, 2131297540) ?: return@run
            missingId = 2131297567
            val tvAllComments = ChildViews.find<TextView>(view, 2131297567) ?: return@run
            missingId = 2131297574
            val tvAuthorTitle = ChildViews.find<TextView>(view, 2131297574) ?: return@run
            missingId = 2131297575
            val tvAuthor = ChildViews.find<SuperTextView>(view, 2131297575) ?: return@run
            missingId = 2131297579
            val tvBrief = ChildViews.find<TextView>(view, 2131297579) ?: return@run
            missingId = 2131297591
            if (ChildViews.find<SuperTextView>(view, 2131297591) == null) return@run
            missingId = 2131297604
            val tvCommentTitle = ChildViews.find<TextView>(view, 2131297604) ?: return@run
            missingId = 2131297638
            val tvDescription = ChildViews.find<TextView>(view, 2131297638) ?: return@run
            missingId = 2131297640
            if (ChildViews.find<TextView>(view, 2131297640) == null) return@run
            missingId = 2131297670
            val tvEpisodeMore = ChildViews.find<TextView>(view, 2131297670) ?: return@run
            missingId = 2131297672
            if (ChildViews.find<TextView>(view, 2131297672) == null) return@run
            missingId = 2131297676
            val tvExpand = ChildViews.find<TextView>(view, 2131297676) ?: return@run
            missingId = 2131297679
            val tvFans = ChildViews.find<TextView>(view, 2131297679) ?: return@run
            missingId = 2131297681
            val tvFavorite = ChildViews.find<TextView>(view, 2131297681) ?: return@run
            missingId = 2131297684
            val tvFollow = ChildViews.find<TextView>(view, 2131297684) ?: return@run
            missingId = 2131297714
            if (ChildViews.find<TextView>(view, 2131297714) == null) return@run
            missingId = 2131297754
            val tvName = ChildViews.find<TextView>(view, 2131297754) ?: return@run
            missingId = 2131297838
            if (ChildViews.find<TextView>(view, 2131297838) == null) return@run
            missingId = 2131297858
            if (ChildViews.find<TextView>(view, 2131297858) == null) return@run
            missingId = 2131297865
            val tvTitle = ChildViews.find<TextView>(view, 2131297865) ?: return@run
            missingId = 2131297909
            if (ChildViews.find<TextView>(view, 2131297909) == null) return@run
            missingId = 2131297910
            val tvUpdate = ChildViews.find<TextView>(view, 2131297910) ?: return@run
            missingId = 2131297929
            if (ChildViews.find<View>(view, 2131297929) == null) return@run
            missingId = 2131297930
            if (ChildViews.find<View>(view, 2131297930) == null) return@run
            missingId = 2131297931
            if (ChildViews.find<View>(view, 2131297931) == null) return@run
            missingId = 2131297933
            if (ChildViews.find<View>(view, 2131297933) == null) return@run
            missingId = 2131297944
            val viewMask = ChildViews.find<View>(view, 2131297944) ?: return@run
            // root fills two constructor slots, so the binding's container and root refer to the
            // same view.
            binding = ProfileBinding(
                root, clDescription, root, flHeader, ivAvatar, ivBg, ivBlur, ivCover,
                scrollView, rvComment, rvLike, rvSeries, rvTag, seriesReward, statusSpace,
                tabBar, tabBarTop, toolbar, tvAllComments, tvAuthorTitle, tvAuthor, tvBrief,
                tvCommentTitle, tvDescription, tvEpisodeMore, tvExpand, tvFans, tvFavorite,
                tvFollow, tvName, tvTitle, tvUpdate, viewMask
            )
            return root
        }
        // Reached only when a lookup failed. getResourceName turns the last assigned id into a
        // readable name for the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // Order matters: the system bars are set first, then the insets listener is installed
        // before the insets are requested.
        setupEdgeToEdge()
        val defaultPadding =
            resources.getDimensionPixelSize(2131099975)
        ViewCompat.setOnApplyWindowInsetsListener(binding.clContainer, InsetsPaddingListener(defaultPadding, 26, this))
        ViewCompat.requestApplyInsets(binding.clContainer)
        // Posted to the container, so ActivityPostAction code 0 runs after the current layout
        // pass.
        binding.clContainer.post(ActivityPostAction(this, 0))
        setLightStatusBars(false)
        binding.tvFollow.setOnClickListener(this)
        binding.tvAuthor.setOnClickListener(this)
        (binding.input2 as Toolbar).setNavigationOnClickListener(SeriesDetailsClickListener(this, 0))
        binding.layoutTab.tvTabDetail.setOnClickListener(SeriesDetailsClickListener(this, 1))
        binding.layoutTab.llTabReview.setOnClickListener(SeriesDetailsClickListener(this, 2))
        binding.layoutTabSticky.tvTabDetail.setOnClickListener(SeriesDetailsClickListener(this, 3))
        binding.layoutTabSticky.llTabReview.setOnClickListener(SeriesDetailsClickListener(this, 4))
        binding.tvExpand.setOnClickListener(this)
        binding.tvAllComments.setOnClickListener(this)
        binding.tvEpisodeMore.setOnClickListener(this)
        // seriesId is read here, so getPageExtras and onResume see a blank id until initViews has
        // run.
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        binding.seriesReward.setOnWeeklyRank(SeriesDetailsAction(this, 0))
        binding.seriesReward.setOnSupportList(SeriesDetailsAction(this, 1))
        binding.seriesReward.showReward(false)
        binding.seriesReward.setOnGiveReward(SeriesDetailsAction(this, 3))
        // Held until the broadcast episode list is loaded, then consumed by
        // scrollToPendingEpisode.
        pendingEpisodeId = intent.getStringExtra("episodeId")
        // Episodes and tags use horizontal linear layouts (orientation 0), and similar series use
        // a three-column grid.
        RecyclerViewUtils.setup(binding.rvSeries, LinearLayoutManager(this, 0, false), episodeAdapter)
        RecyclerViewUtils.setup(binding.rvTag, LinearLayoutManager(this, 0, false), tagAdapter)
        RecyclerViewUtils.setup(binding.rvLike, GridLayoutManager(this, 3), likeAdapter)
        // 相似推荐列表只注册一次曝光统计
        val similarRoot: View = binding.rvLike
        // The view tag records that a tracker is already attached, so the tracker and its
        // lifecycle observer are registered only once per view.
        if (similarRoot.getTag(2131297504) == null) {
            val tracker = ExposureTracker(similarRoot, this, "series_detail_similar")
            similarRoot.setTag(2131297504, tracker)
            lifecycle.addObserver(tracker)
        }
        binding.rvLike.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                (8.0f * resources.displayMetrics.density + 0.5f).toInt(),
                false
            )
        )
        RecyclerViewUtils.setup(binding.rvComment, LinearLayoutManager(this), commentAdapter)
        // Nested scrolling is off so the comment list scrolls with the outer NestedScrollView
        // instead of on its own.
        binding.rvComment.isNestedScrollingEnabled = false
        AdapterBinder.bindChildClick(commentAdapter, SeriesDetailsLambda(this, 2))
        refreshUserState()
        // Starts in the unfollowed look until loaded state arrives.
        setFollowButtonState(false)
        binding.scrollView.setOnScrollChangeListener(MultiListener(this, 19))
        // Applies the intro tab at startup, and tvExpand stays hidden because canExpandDescription
        // is still false.
        switchTab(0)
        // Item clicks on episodes and similar series are handled by SeriesDetailsLambda codes 0
        // and 1. Comment child clicks use code 2 above.
        AdapterBinder.bindItemClick(episodeAdapter, SeriesDetailsLambda(this, 0))
        AdapterBinder.bindItemClick(likeAdapter, SeriesDetailsLambda(this, 1))
    }
}
