/*
 * Drives one episode page of a vertical video list: it finds the overlay views, fills them from a
 * SeriesEpisodeList, and rearranges their ConstraintLayout parameters for the expanded, collapsed
 * and clear-screen states. Layout changes follow a snapshot-and-restore pattern: each group of
 * saved fields is written once while its flag is false and read back when the flag is cleared. The
 * holder drops updates for an episode or series it no longer shows by comparing against the bound
 * record, so bind must run before updateLike, updateCollect and updateFollow. A long press on the
 * player temporarily plays at 2x: startSpeedGesture, then optionally commitSpeed to lock it, then
 * stopSpeedGesture. These three keep their state in fields of the hosting player activity, reached
 * through playerCallback.
 */
package app.ui.episode

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.ArrowToggleView
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import com.talvatro.tianju.ui.view.TrackingIconView
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView

import kotlin.math.abs

import listeners.CommentListener
import listeners.EpisodeActionListener
import listeners.LikeListener
import listeners.ShareListener
import videolist.PlayRecordsFragment

import callbacks.LikeCallback
import callbacks.PlayerEventListener
import callbacks.SeriesActionCallback
import callbacks.ShareCallback
import app.cover.ActionLambda
import app.cover.AppUtils
import app.cover.CoverLoader
import app.cover.PlaybackSettings
import app.feed2.PlayerDefaults
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintParams
import playback.FeedItemState
import com.talvatro.tianju.ui.helper.VideoTrackUtils
import mode.ViewType
import app.player.AnimatorCallbackAdapter
import app.player.AnimatorUpdateAdapter
import playerui.PlaybackLongPressHandler
import episodeplayer.EpisodePlayerTask
import app.player.ui.PlayerListAdapter
import app.series.ui.HomeListAdapter
import tracking.TrackingAnimatorListener
import viewutil.FadeOutEndAction

/**
 * Subclasses supply getViewMode. With compact set to true, only container is looked up and every
 * other view field stays null, so the methods that guard on those views return early.
 */
abstract class EpisodeViewHolder(
        view: View,
        compact: Boolean
) : RecyclerView.ViewHolder(view) {
    /**
     * Player surface; it receives the page's touch listener and the gesture detector, and the
     * long-press runnable is posted to its message queue.
     */
    val container: FrameLayout? = view.findViewById(R.id.player_container_fl)

    var progressBar: ExpandableVideoProgressBar? = null
    var descriptionText: TextView? = null
    var titleText: TextView? = null
    var episodeCountText: TextView? = null
    var subtitleText: TextView? = null
    var avatarView: ImageView? = null
    var likeCountText: TextView? = null
    var commentCountText: TextView? = null
    var collectIcon: TrackingIconView? = null
    var collectCountText: TextView? = null
    var collectButton: View? = null
    var shareText: TextView? = null
    var loadingIcon: ImageView? = null
    var seriesTitleText: TextView? = null
    var tagRecyclerView: RecyclerView? = null
    var infoPanel: ConstraintLayout? = null
    var optionsLayout: LinearLayout? = null
    var moreButton: ImageView? = null
    var followBadge: FollowBadgeView? = null

    var bottomPanel: ConstraintLayout? = null
    var actionTextView: SuperTextView? = null
    var qualityText: TextView? = null
    var expandToggle: ArrowToggleView? = null
    var floatingLabel: TextView? = null

    var likeMotionView: LikeMotionView? = null
    var tagAdapter: HomeListAdapter? = null
    var gestureDetector: GestureDetector? = null
    var longPressRunnable: LongPressRunnable? = null

    /**
     * Holds the whole bound episode record, not only an id. The update methods compare incoming
     * data against its episodeId or seriesId to ignore results for a page that has since been
     * rebound.
     */
    var episodeId: SeriesEpisodeList? = null
    /**
     * The speed-gesture methods cast this to PlaybackLongPressHandler to reach the activity, so
     * any value set here must be of that type.
     */
    var playerCallback: PlaybackListener? = null
    var onFollowListener: PlayerEventListener? = null
    var onLikeListener: LikeCallback? = null
    var onShareListener: ShareCallback? = null
    var episodeBinder: SeriesActionCallback? = null
    var actionListener: PlayerReadyCheck? = null
    // Handed over by EpisodeListAdapter on each bind: the list view's tap, player, episode and
    // comment callbacks and its clear-screen listener.
    @JvmField var likeListener: LikeListener? = null
    @JvmField var shareListener: ShareListener? = null
    @JvmField var episodeActionListener: EpisodeActionListener? = null
    @JvmField var commentListener: CommentListener? = null
    @JvmField var playRecordsFragment: PlayRecordsFragment? = null

    /**
     * Turns on the bottom panel, stretches the info panel down to the progress bar, and lets the
     * arrow toggle fold the info panel.
     */
    var isExpandedMode: Boolean = false
    /**
     * Together with isExpandedMode, this picks the description's bottom margin and the anchor for
     * the options row in updateLayoutMargins.
     */
    var isCollapsed: Boolean = false
    /**
     * Set by setLikeMotionEnabled. It gates every follow badge update and the episodeBinder.onBind
     * call in bind.
     */
    var isFollowEnabled: Boolean = false
    /** Set for pages of a list that switches on to the next episode by itself. */
    var autoSwitch: Boolean = false

    var needsTextLayout: Boolean = false
    /**
     * Bottom margin that resetLayout puts back on the container when it undoes a height override.
     */
    var originalBottomMargin: Int = 0
    var lastTouchTime: Long = 0
    var startX: Float = 0.0f
    var startY: Float = 0.0f
    var isDragging: Boolean = false
    /**
     * Makes startSpeedGesture and stopSpeedGesture each act only once per press.
     */
    var isLongPressing: Boolean = false
    /**
     * The setter is renamed for Java callers so its JVM name does not clash with the open
     * setControlsHidden method. That method stores the flag and also moves the views.
     */
    @set:JvmName("storeControlsHidden")
    var isControlsHidden: Boolean = false
    var lastAlpha: Float = 0.0f
    var isScrolling: Boolean = false
    var touchCount: Int = 0
    var isExpanded: Boolean = false
    var isHeightOverridden: Boolean = false
    /**
     * Position captured when a press starts. getAdapterPositionSafe returns it first, so later
     * gesture steps address the same page even if the list shifts meanwhile.
     */
    var longPressPosition: Int = RecyclerView.NO_POSITION
    /**
     * Holds -1 before any like state is known, otherwise the last isLike value. updateLike plays
     * its pop only on a change from 0 to 1.
     */
    var likeState: Int = -1
    val tmpLocation: IntArray = IntArray(2)
    var defaultLayoutBias: Float = 0.5f
    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT; resetLayout restores the container to this
     * height.
     */
    var defaultLayoutHeight: Int = -2
    var defaultLayoutL: Int = 0
    /**
     * The saved fields below come in groups, each paired with one of the flags at the end. The
     * start group belongs to isButtonMarginSaved in updateBottomPanel, and the end group to
     * isMarginSaved in setControlsHidden. savedHeight belongs to isTopMarginSaved,
     * savedTextBottomMargin to isLayoutSaved, and the layout group to hasSavedMargins in
     * restoreMargins. Saving only while the flag is false keeps repeated calls from overwriting
     * the original values with values that were already changed.
     */
    var savedLayoutI: Int = ConstraintLayout.LayoutParams.UNSET
    var savedLayoutTopMargin: Int = 0
    var savedLayoutL: Int = ConstraintLayout.LayoutParams.UNSET
    var savedLayoutK: Int = ConstraintLayout.LayoutParams.UNSET
    var savedLayoutJ: Int = ConstraintLayout.LayoutParams.UNSET
    var savedTopMargin: Int = 0
    var savedBottomMargin: Int = 0
    var savedEndK: Int = ConstraintLayout.LayoutParams.UNSET
    var savedEndL: Int = ConstraintLayout.LayoutParams.UNSET
    var savedBottomMarginRaw: Int = 0
    var savedStartK: Int = ConstraintLayout.LayoutParams.UNSET
    var savedStartL: Int = ConstraintLayout.LayoutParams.UNSET
    var savedStartI: Int = ConstraintLayout.LayoutParams.UNSET
    var savedStartHeight: Int = ConstraintLayout.LayoutParams.UNSET
    var savedBottomMarginS: Int = 0
    var savedHeight: Int = 0
    var savedTextBottomMargin: Int = 0
    var isMarginSaved: Boolean = false
    var isTopMarginSaved: Boolean = false
    var isLayoutSaved: Boolean = false
    var isButtonMarginSaved: Boolean = false
    var hasSavedMargins: Boolean = false

    /**
     * Read from the init block. ViewType.EPISODE lifts the progress bar higher above the bottom
     * edge.
     */
    abstract fun getViewMode(): ViewType

    /**
     * The !! lookups below require a non-compact layout to contain those views; a missing one
     * throws during construction.
     */
    init {
        if (!compact) {
            progressBar = view.findViewById(R.id.active_progress_pb)

            // Extra touch area that drives the progress bar
            val progressHit = view.findViewById<View>(R.id.progress_hit_v)
            if (progressHit != null && progressBar != null) {
                // The same listener class also serves the container with 0 as its first argument;
                // the first argument tells the two touch sources apart.
                progressHit.setOnTouchListener(EpisodeTouchListener(1, this))
            }

            descriptionText = view.findViewById(R.id.desc_content_tv)
            if (descriptionText != null) {
                // The scrolling movement method lets a long description scroll inside its own
                // bounds; resetDescription scrolls it back to the top on each bind.
                descriptionText!!.movementMethod = ScrollingMovementMethod.getInstance()
                descriptionText!!.setOnTouchListener(DescriptionTouchListener())
            }
            titleText = view.findViewById(R.id.title_content_tv)
            episodeCountText = view.findViewById(R.id.count_content_tv)
            subtitleText = view.findViewById(R.id.title_source_tv)
            avatarView = view.findViewById(R.id.avatar_iv)
            likeCountText = view.findViewById(R.id.like_content_tv)
            commentCountText = view.findViewById(R.id.comment_content_tv)
            collectIcon = view.findViewById(R.id.fav_icon)
            collectCountText = view.findViewById(R.id.collect_content_tv)
            collectButton = view.findViewById(R.id.collect_fl)
            shareText = view.findViewById(R.id.share_content_tv)
            loadingIcon = view.findViewById(R.id.loading_iv)
            seriesTitleText = view.findViewById(R.id.series_title_tv)
            tagRecyclerView = view.findViewById(R.id.series_rcw)
            infoPanel = view.findViewById(R.id.info_ll)
            optionsLayout = view.findViewById(R.id.options_ll)
            moreButton = view.findViewById(R.id.more_iv)
            followBadge = view.findViewById(R.id.follow_comp)
            followBadge!!.setBadgeTouchOnly(true)
            bottomPanel = view.findViewById(R.id.bottom_panel)
            actionTextView = view.findViewById(R.id.action_stv)
            qualityText = view.findViewById(R.id.quality_tv)
            expandToggle = view.findViewById(R.id.toggle_view)
            floatingLabel = view.findViewById(R.id.long_press_hint_tv)
            // Setup tag adapter
            tagAdapter = HomeListAdapter(R.layout.item_series_tag, null, 3)
            tagRecyclerView!!.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = tagAdapter
            }
            // Initial state
            progressBar!!.visibility = View.VISIBLE
            // At construction isExpandedMode and isControlsHidden are still false, so the bottom
            // panel is GONE and the more button, subtitle and count are VISIBLE.
            updateBottomPanel()
            // Special handling for Episode mode
            if (getViewMode() == ViewType.EPISODE) {
                val bar = progressBar!!
                val layoutParams = bar.layoutParams as ViewGroup.MarginLayoutParams
                // Converts 84 dp to pixels with rounding. At density 3.0 this gives 84*3+0.5 =
                // 252.5, which becomes 252 px; at density 2.75 it gives 231 px.
                layoutParams.bottomMargin = (84.0f * bar.context.resources.displayMetrics.density + 0.5f).toInt()
                bar.layoutParams = layoutParams
                bar.requestLayout()
            }
            loadingIcon!!.visibility = View.GONE
            // Listeners
            progressBar!!.setOnSeekBarChangeListener(ProgressSeekListener(this))
            // The arrow reports the new folded state, and onInfoToggled applies it only in
            // expanded mode.
            expandToggle!!.setOnToggleChangeListener { expanded -> onInfoToggled(expanded) }
            val container = this.container
            if (container != null) {
                // Gesture detector
                val context = container.context
                val listener = SpeedGestureListener(this)
                // The detector exists only when there is a container; cancelTouch feeds it a
                // synthetic cancel event to drop a half-recognised gesture.
                gestureDetector = GestureDetector(context, listener)
                // Touch listener
                container.setOnTouchListener(EpisodeTouchListener(0, this))
            }
        }
    }

    /**
     * Fills the page from one episode. Series-level animation state is cleared first, even on a
     * compact holder, which then returns at the progress check. Episode-level state resets only
     * when the episode changes. After that the record is stored and the panels, counts, series
     * texts and per-control click listeners are set. With no seriesVo, the description, titles,
     * avatar, tags and the click listeners set in that block keep what an earlier bind left.
     */
    open fun bind(data: SeriesEpisodeList) {
        // Cache frequently used views
        val title = titleText
        val avatar = avatarView
        val comment = commentCountText
        val quality = qualityText
        val progress = progressBar
        val action = actionTextView
        val seriesTitle = seriesTitleText
        val desc = descriptionText
        val count = episodeCountText
        val follow = followBadge
        val likeCount = likeCountText
        val collect = collectIcon

        // Stop the collect animation when the series changes
        if (collect != null) {
            val current = episodeId
            // Consecutive episodes of the same series keep a running collect animation; only a
            // series change, or a first bind, stops it.
            if (current == null || !TextUtils.equals(current.seriesId, data.seriesId)) {
                collect.animator?.cancel()
                collect.animating = false
                collect.invalidate()
            }
        }

        // Compact holders stop here, since everything below needs the full set of overlay views.
        if (progress == null) return

        val current = episodeId
        // Rebinding the same episode keeps a like pop or follow motion that is running; a
        // different episode starts with clean animations and an unknown like state.
        if (current == null || !TextUtils.equals(current.episodeId, data.episodeId)) {
            resetAnimations()
            likeState = -1
            follow?.setFollowed(false)
        }

        episodeId = data
        progress.visibility = View.VISIBLE

        updateBottomPanel()

        // Basic info
        quality!!.text = VideoTrackUtils.getTrackLabel(quality.context, data.selectedQualityTier)
        updateInfoPanel()

        // Follow check
        if (!follow!!.isAnimationRunning()) {
            follow.visibility = View.GONE
        }

        val vo = data.seriesVo
        if (isFollowEnabled && vo != null && vo.createUserInfo != null) {
            val followFlag = vo.isFollow
            // The series' own isFollow wins when present, and the creator's flag is used only when
            // it is null. Only 1 counts as followed: series isFollow 0 with creator isFollow 1
            // gives false.
            val isFollowed = if (followFlag != null) followFlag == 1 else vo.createUserInfo?.isFollow == 1
            // Passing getCreatorUserId() satisfies updateFollow's own creator check; animate is
            // false, so bind never plays the follow motion.
            updateFollow(getCreatorUserId(), isFollowed, false)
        }

        // Click listeners
        follow.setOnClickListener(EpisodeClickListener(this, data, 6))

        if (isFollowEnabled) {
            val binder = episodeBinder
            // The episode binder is notified only on pages where follow is enabled.
            binder?.onBind(data)
        }

        if (collect != null) {
            // Without series data the count is 0 and the item shows as not collected; comparing
            // isCollected with true also treats null as false.
            val count2 = if (vo != null) vo.collectNum else 0
            val id = data.seriesId
            val currentCollect = vo != null && vo.isCollected == true
            // animate is false, so binding only sets the icon and never plays the collect motion.
            updateCollect(id, count2, currentCollect, false)
            collectButton!!.setOnClickListener(EpisodeClickListener(this, data, 9))
        }

        // Set counts
        comment!!.text = "${data.commentCount}"
        likeCount!!.text = "${data.likeCount}"
        likeCount.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(likeCount.context,
                        if (data.isLike == 1) R.mipmap.like_filled else R.mipmap.like_outline),
                null, null)
        // Seeds likeState from the server value so a later updateLike can tell a fresh like (0 to
        // 1) from a repeat.
        likeState = data.isLike

        // Series data
        if (vo != null) {
            // Update descriptions
            desc!!.text = vo.description
            seriesTitle!!.text = vo.title

            // Load avatar
            val context = avatar!!.context
            // A missing creator or avatar passes an empty URL to the loader.
            val avatarUrl = vo.createUserInfo?.avatar ?: ""
            CoverLoader.loadImage(context, avatarView!!, avatarUrl, 0, ActionLambda.loadAction)
            avatar.setOnClickListener(EpisodeClickListener(this, data, 10))

            // Update episode counts
            val adapter = bindingAdapter
            // In expanded mode the total is the number of items in this list, not the series'
            // episodeCount. For example, 12 loaded items with episodeCount 80 gives 12.
            val maxEpisode = if (isExpandedMode && adapter != null) adapter.itemCount else vo.episodeCount
            val status = vo.serializationStatus

            // Both format strings take the total first and the current episode number second. Only
            // a status equal to "completed" picks the overall wording; any other value, including
            // null, uses the update wording.
            if ("completed" == status) {
                val text = String.format(count!!.context.getString(R.string.episodes_overall),
                        maxEpisode, data.episodeNumber)
                count.text = text
                action!!.text = text
            } else {
                val text = String.format(count!!.context.getString(R.string.episodes_update_text),
                        maxEpisode, data.episodeNumber)
                count.text = text
                action!!.text = text
            }

            // Tags
            tagAdapter!!.setList(vo.tags)

            // Description text layout check
            if (desc != null && title != null) {
                needsTextLayout = false
                resetDescription()
                desc.post(ActionRunnable(1, this))
            }

            // Option clicks
            moreButton!!.setOnClickListener(EpisodeClickListener(this, data, 11))
            likeCount.setOnClickListener(EpisodeClickListener(this, data, 0))
            comment.setOnClickListener(EpisodeClickListener(this, data, 1))
            shareText!!.setOnClickListener(EpisodeClickListener(this, data, 2))
            if (quality != null) {
                quality.setOnClickListener(EpisodeClickListener(this, data, 3))
            }
            if (title != null) {
                title.setOnClickListener(EpisodeClickListener(this, data, 4))
            }

            // In expanded mode with an action view, the action view takes code 5 and the series
            // title takes 7; otherwise the series title takes 8. Outside expanded mode, a missing
            // series title ends bind without a title listener.
            val titleListener: EpisodeClickListener
            if (isExpandedMode && action != null) {
                action.setOnClickListener(EpisodeClickListener(this, data, 5))
                titleListener = EpisodeClickListener(this, data, 7)
            } else {
                if (seriesTitle == null) return
                titleListener = EpisodeClickListener(this, data, 8)
            }
            seriesTitle!!.setOnClickListener(titleListener)
        }
    }

    /**
     * Applies a like result after a request. Results for an episode other than the bound one are
     * ignored.
     */
    fun updateLike(data: SeriesEpisodeList) {
        val likeView = likeCountText ?: return
        val current = episodeId

        if (current == null || !TextUtils.equals(current.episodeId, data.episodeId)) return

        // Only a change from a known 0 to 1 pops the count. An unknown state (-1), an unlike, or a
        // repeated like update the icon and text without motion.
        val shouldAnimate = likeState == 0 && data.isLike == 1
        likeState = data.isLike

        // Update like count view
        likeView.text = "${data.likeCount}"
        val icon = ContextCompat.getDrawable(likeView.context,
                if (data.isLike == 1) R.mipmap.like_filled else R.mipmap.like_outline)
        likeView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)

        // Animation
        if (!shouldAnimate) return
        // The running scale is cancelled first so quick repeated likes do not stack; the pop grows
        // to 1.22x over 96 ms and then runs ActionRunnable(0).
        likeView.animate().cancel()
        likeView.animate().scaleX(1.22f).scaleY(1.22f).setDuration(96).withEndAction(ActionRunnable(0, this)).start()
    }

    /**
     * Sets the collect icon, count and description for the bound series; results for any other
     * series are ignored. Whenever collectIcon exists, collectButton and collectCountText must
     * exist too, because of the !! uses below.
     */
    fun updateCollect(seriesId: String?, count: Int, collected: Boolean, animate: Boolean) {
        val iconView = collectButton
        val icon = collectIcon ?: return
        val current = episodeId

        if (current == null || !TextUtils.equals(current.seriesId, seriesId)) return

        val wasCollected = icon.tracked
        // The icon is rebuilt when the state changes or when no motion is running. A repeat of the
        // current state during a running motion leaves that motion alone.
        if (collected != wasCollected || !icon.animating) {
            val changed = collected != wasCollected
            icon.animator?.cancel()
            icon.tracked = collected
            // Animate only on a real state change and when system animations are on
            icon.animating = animate && changed &&
                    (Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled())
            icon.isSelected = collected
            if (icon.animating) {
                icon.progress = 0.0f
                // The animator counts from 0 up to its own duration in milliseconds under a linear
                // interpolator, so its value equals the elapsed time. Halfway through a collect,
                // the value is 390 of 780.
                val duration = if (collected) 780.0f else 480.0f
                val animator = ValueAnimator.ofFloat(0.0f, duration)
                animator.duration = duration.toLong()
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener(TrackingAnimatorListener(icon, duration))
                animator.start()
                icon.animator = animator
            }
            icon.invalidate()
        }
        // Negative counts display as 0: -3 shows "0". The same clamped value follows the favorite
        // or cancel-favorite text in the content description.
        collectCountText!!.text = "${maxOf(0, count)}"
        iconView!!.isSelected = collected
        iconView.contentDescription = "${itemView.context.getString(
                if (collected) R.string.cancel_favorite else R.string.favorite)} ${maxOf(0, count)}"
    }

    /**
     * Shows or hides the follow badge for the bound creator. It ignores calls when follow is
     * disabled, when the user id is empty, or when the id is not the current creator's.
     */
    fun updateFollow(userId: String?, isFollowed: Boolean, animate: Boolean) {
        val badge = followBadge
        if (badge == null || !isFollowEnabled || TextUtils.isEmpty(userId) || !TextUtils.equals(userId, getCreatorUserId())) return

        // The creator is compared with the signed-in user id stored under "useId"; the badge is
        // never shown on one's own series.
        val currentUserId = AppUtils.getStringPref("useId")
        val isSelf = TextUtils.equals(userId, currentUserId)

        if (isSelf) {
            badge.visibility = View.GONE
            return
        }

        // Skip while the follow animation is running
        if (isFollowed && badge.isAnimationRunning()) return

        // A followed badge stops taking taps; an unfollowed one can be tapped again.
        badge.isEnabled = !isFollowed

        // Handle animation
        if (animate && isFollowed && !badge.animationStarted && itemView.isShown) {
            badge.visibility = View.VISIBLE
            badge.setOnAnimationFinished { onFollowAnimationFinished(userId) }
            if (!badge.isAnimationRunning() && !badge.animationStarted) {
                badge.animationStarted = true
                // With system animations off, the badge jumps to its end value and runs the finish
                // callback at once. That callback reaches onFollowAnimationFinished, which hides
                // the badge.
                if (Build.VERSION.SDK_INT >= 26 && !ValueAnimator.areAnimatorsEnabled()) {
                    // Animations disabled: jump to the end state
                    badge.progress = 3020.0f
                    badge.invalidate()
                    badge.animationFinishedCallback?.invoke()
                } else {
                    badge.cancelled = false
                    badge.progress = 0.0f
                    val animator = ValueAnimator.ofFloat(0.0f, 3020.0f)
                    // The 3020-unit run is scaled by the badge's timing; a durationScale of 0.5
                    // gives 1510 ms.
                    animator.duration = (3020L * badge.timing.durationScale).toLong()
                    animator.interpolator = LinearInterpolator()
                    animator.addUpdateListener(AnimatorUpdateAdapter(badge, 4))
                    animator.addListener(AnimatorCallbackAdapter(badge, 1))
                    animator.start()
                    badge.animator = animator
                }
            }
        } else {
            badge.setFollowed(isFollowed)
            // Without motion, an unfollowed creator shows the badge and a followed one hides it.
            badge.visibility = if (isFollowed) View.GONE else View.VISIBLE
        }
    }

    /** The follow motion has played out: a page still showing that creator keeps the badge hidden. */
    fun onFollowAnimationFinished(userId: String?) {
        val badge = followBadge ?: return
        // The started flag is cleared before the creator check, so a holder rebound to another
        // creator can still play the motion later.
        badge.animationStarted = false
        if (!TextUtils.equals(userId, getCreatorUserId())) return
        badge.setFollowed(true)
        badge.visibility = View.GONE
    }

    /** The arrow was turned: in expanded mode it folds the info panel away (true) or back. */
    fun onInfoToggled(collapsed: Boolean) {
        if (!isExpandedMode) return
        // The folded state is a shared setting, not a field of this holder, so other pages pick it
        // up on their next updateInfoPanel.
        PlaybackSettings.enabled = collapsed
        updateInfoPanel()
    }

    /**
     * Shows or hides the long-press hint label. It checks isExpanded, not isExpandedMode, so the
     * label only appears when that flag is set.
     */
    fun updateFloatingLabel(position: Int, state: Int, show: Boolean) {
        val label = floatingLabel ?: return
        if (!isExpanded) {
            label.visibility = View.GONE
            return
        }

        if (show) {
            label.visibility = View.VISIBLE
            val parent = floatingLabel!!.parent as ViewGroup?
            parent?.bringChildToFront(floatingLabel)
            if (floatingLabel != null) {
                val container = this.container
                if (container != null) {
                    val runnable = FloatingLabelRunnable(this, position, state)
                    // Positioning needs the container's size, so an unmeasured container defers
                    // the runnable with post until after layout.
                    if (container.width > 0 && container.height > 0) {
                        runnable.run()
                    } else {
                        container.post(runnable)
                    }
                }
            }
        } else {
            label.visibility = View.GONE
            val labelView = floatingLabel
            if (labelView != null) {
                val params = labelView.layoutParams as ConstraintParams?
                if (params != null) {
                    // Hiding returns the label to the container's top with no other constraints
                    // and zero margins (-1 is UNSET), undoing any placement made while it was
                    // shown.
                    params.topToTop = R.id.player_container_fl
                    params.topToBottom = -1
                    params.bottomToTop = -1
                    params.bottomToBottom = -1
                    params.topMargin = 0
                    params.bottomMargin = 0
                    floatingLabel!!.layoutParams = params
                }
            }
        }
    }

    fun updateQuality() {
        val quality = qualityText ?: return
        val episode = episodeId
        // Without a bound episode the label is built for tier 0.
        val tier = if (episode != null) episode.selectedQualityTier else 0
        quality.text = VideoTrackUtils.getTrackLabel(quality.context, tier)
    }

    /**
     * Undoes the container's height override and the progress bar's saved constraints, then makes
     * the overlays fully opaque again.
     */
    fun resetLayout() {
        val container = this.container ?: return
        container.setLayerType(View.LAYER_TYPE_NONE, null)

        if (isHeightOverridden) {
            val params = container.layoutParams as? ConstraintParams
            if (params != null) {
                // Puts back the default height, bias and margins; translationY is zeroed as well,
                // so an offset left from a drag does not remain.
                params.height = defaultLayoutHeight
                params.topToTop = savedLayoutI
                params.bottomToBottom = defaultLayoutL
                params.topMargin = savedLayoutTopMargin
                params.bottomMargin = originalBottomMargin
                params.verticalBias = defaultLayoutBias

                container.translationY = 0f
                container.layoutParams = params
                isHeightOverridden = false
            }
        }

        val progress = progressBar
        if (progress != null && progress.layoutParams is ConstraintParams) {
            restoreMargins(progressBar!!.layoutParams as ConstraintParams)
            val bar = progressBar!!
            // Reassigning the same params object makes the view apply the restored constraints.
            bar.layoutParams = bar.layoutParams
        }

        container.requestLayout()
        // At full alpha the info panel and progress bar become VISIBLE; the bottom panel changes
        // only in expanded mode.
        setAlphaAll(1f)
    }

    /**
     * Called from bind when the episode changes. It stops a pending long press and touch state,
     * then the like overlay, follow motion and like pop, and returns the like count to scale 1.
     */
    fun resetAnimations() {
        cancelTouch()
        likeMotionView?.reset()
        followBadge?.resetAnimation()
        likeCountText?.let {
            it.animate().cancel()
            it.scaleX = 1f
            it.scaleY = 1f
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        // The loading icon also serves as the page's pause icon through hidePlayButton.
        loadingIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the page's pause icon while its video is paused and hides it while it plays. */
    open fun hidePlayButton(paused: Boolean) {
        setLoadingVisible(paused)
    }

    /** A page that is no longer shown as paused drops its pause icon. */
    fun resetFeedCardPauseState() {
        hidePlayButton(false)
    }

    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    /** The page's bars and overlays stay hidden while clear-screen mode is on. */
    fun refreshClearScreen() {
        setControlsHidden(PlayerDefaults.clearScreenEnabled)
    }

    /**
     * Only an auto-switch page has its progress bar moved under the cover while the list
     * collapses; a page leaving that mode puts the bar back where it was.
     */
    fun applyAutoSwitch() {
        if (autoSwitch) return
        val bar = progressBar ?: return
        val params = bar.layoutParams as? ConstraintParams ?: return
        // restoreMargins does nothing unless margins were saved, so leaving a mode that never
        // moved the bar keeps it unchanged.
        restoreMargins(params)
        bar.layoutParams = params
    }

    /**
     * Called before the page's playback listener is replaced or dropped: a long press under way
     * ends with the listener that saw it start, and a pending one is cancelled.
     */
    fun unbindCallback() {
        // The gesture is stopped first because stopSpeedGesture needs playerCallback to reach the
        // activity.
        stopSpeedGesture()
        cancelLongPress()
    }

    /**
     * Sets isFollowEnabled as well. When it is enabled, a full-size like overlay is added once on
     * top of the page, left out of accessibility and drawing no like button of its own. Disabling
     * it does not remove the overlay.
     */
    fun setLikeMotionEnabled(enabled: Boolean) {
        isFollowEnabled = enabled
        if (enabled && likeMotionView == null && itemView is ViewGroup) {
            val motionView = LikeMotionView(itemView.context).apply {
                setDrawLikeButton(false)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            likeMotionView = motionView
            (itemView as ViewGroup).addView(motionView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun updateBottomPanel() {
        val panel = bottomPanel ?: return
        // Clear-screen mode wins and uses INVISIBLE, which keeps the panel's space; otherwise the
        // panel shows only in expanded mode and is GONE outside it.
        panel.visibility = if (isControlsHidden) View.INVISIBLE else if (isExpandedMode) View.VISIBLE else View.GONE

        if (isExpandedMode) {
            moreButton!!.visibility = View.GONE
            subtitleText!!.visibility = View.GONE
            episodeCountText!!.visibility = View.GONE
        } else {
            moreButton!!.visibility = View.VISIBLE
            subtitleText!!.visibility = View.VISIBLE
            episodeCountText!!.visibility = View.VISIBLE
        }

        // The description, options and more button constraints depend on the same mode and are
        // updated before the info panel.
        updateLayoutMargins()
        val info = infoPanel
        if (info != null) {
            val params = info.layoutParams
            if (params is ConstraintParams) {
                // Entering expanded mode saves the info panel's constraints once, then stretches
                // it from the parent top down to the progress bar with height 0.
                if (isExpandedMode) {
                    if (!isButtonMarginSaved) {
                        savedStartK = params.bottomToTop
                        savedStartL = params.bottomToBottom
                        savedStartI = params.topToTop
                        savedStartHeight = params.height
                        savedBottomMarginS = params.bottomMargin
                        isButtonMarginSaved = true
                    }
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.bottomToTop = R.id.active_progress_pb
                    params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    params.height = 0
                    params.bottomMargin = 0
                } else {
                    // Leaving expanded mode restores the saved constraints. If none were saved,
                    // only the standard bottom margin is set.
                    if (!isButtonMarginSaved) {
                        params.bottomMargin = infoPanel!!.resources.getDimensionPixelSize(R.dimen.player_content_margin_bottom)
                    } else {
                        params.bottomToTop = savedStartK
                        params.bottomToBottom = savedStartL
                        params.topToTop = savedStartI
                        params.height = savedStartHeight
                        params.bottomMargin = savedBottomMarginS
                        isButtonMarginSaved = false
                    }
                }
                infoPanel!!.layoutParams = params
            }
        }
    }

    /**
     * The description stays anchored above the more button in every mode; only its bottom margin
     * changes. In expanded mode the margin is the bottom panel height; in collapsed mode it is the
     * thumb size plus two minimum margins. A 24 px thumb with an 8 px margin gives 40 px.
     */
    fun updateLayoutMargins() {
        val desc = descriptionText
        if (desc != null) {
            val descParams = desc.layoutParams as ConstraintParams
            descParams.bottomToTop = R.id.more_iv
            descParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET

            if (isExpandedMode || isCollapsed) {
                if (!isLayoutSaved) {
                    savedTextBottomMargin = descParams.bottomMargin
                    isLayoutSaved = true
                }
                descParams.bottomMargin = if (isExpandedMode) {
                    descriptionText!!.resources.getDimensionPixelSize(R.dimen.expanded_bottom_panel_height)
                } else {
                    progressBar!!.getNormalThumbSizePx() + 2 * descriptionText!!.resources.getDimensionPixelSize(R.dimen.player_content_min_margin)
                }
            } else if (isLayoutSaved) {
                descParams.bottomMargin = savedTextBottomMargin
                isLayoutSaved = false
            }

            descriptionText!!.layoutParams = descParams
        }

        // Options layout
        val opts = optionsLayout
        if (opts != null && opts.layoutParams is ConstraintParams) {
            val optParams = optionsLayout!!.layoutParams as ConstraintParams
            optParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            // In expanded or collapsed mode the options row's bottom lines up with the title;
            // otherwise it lines up with the more button.
            optParams.bottomToBottom = if (isExpandedMode || isCollapsed) R.id.title_content_tv else R.id.more_iv
            optParams.bottomMargin = 0
            optionsLayout!!.layoutParams = optParams
        }

        // More button
        val moreView = moreButton ?: return
        val more = moreView.layoutParams as ConstraintParams
        // The more button's height is set to 0 in expanded mode, and its own height is restored on
        // leaving.
        if (isExpandedMode) {
            if (!isTopMarginSaved) {
                savedHeight = more.height
                isTopMarginSaved = true
            }
            more.height = 0
        } else if (isTopMarginSaved) {
            more.height = savedHeight
            isTopMarginSaved = false
        }
        moreButton!!.layoutParams = more
    }

    /**
     * Sets the info panel's visibility for the current mode. Clear-screen mode hides it at once
     * without a fade.
     */
    fun updateInfoPanel() {
        val info = infoPanel ?: return

        if (isControlsHidden) {
            info.animate().cancel()
            info.alpha = 0f
            info.visibility = View.GONE
            return
        }

        // Outside expanded mode the panel always shows, and it fades in only when it is not
        // already fully visible, so repeated calls do not restart the fade.
        if (!isExpandedMode) {
            expandToggle!!.setOppositeDirection(false)
            info.animate().cancel()
            if (info.visibility != View.VISIBLE || info.alpha < 1f) {
                EpisodeViewHolder.fadeIn(info)
            }
            return
        }

        // In expanded mode, visibility follows the shared PlaybackSettings.enabled flag
        // rather than per-holder state.
        val isSpeedCommitted = PlaybackSettings.enabled
        // The flag is the folded state from onInfoToggled: true means folded. The arrow flips to
        // match, and a fade runs only when the visibility actually has to change.
        expandToggle!!.setOppositeDirection(isSpeedCommitted)
        info.animate().cancel()

        if (!isSpeedCommitted) {
            if (info.visibility != View.VISIBLE) {
                EpisodeViewHolder.fadeIn(info)
            }
        } else {
            if (info.visibility == View.VISIBLE) {
                EpisodeViewHolder.fadeOut(info)
            }
        }
    }

    /**
     * Folds the description to one ellipsized line scrolled to the top, and puts the restore hint
     * into the title view. Both views are required here.
     */
    fun resetDescription() {
        descriptionText!!.apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            scrollTo(0, 0)
        }
        titleText!!.setText(R.string.double_tap_to_restore)
    }

    fun cancelLongPress() {
        val runnable = longPressRunnable
        this.container?.let {
            if (runnable != null) {
                it.removeCallbacks(runnable)
            }
        }
        // The field is cleared even without a container, so a later start always posts a fresh
        // runnable.
        longPressRunnable = null
    }

    /**
     * Drops every in-progress touch: the pending long press, the drag flag and the time of the
     * last touch.
     */
    fun cancelTouch() {
        cancelLongPress()
        lastTouchTime = 0L
        isDragging = false
        gestureDetector?.let {
            // Feed a cancel event so the detector drops any pending gesture
            val eventTime = SystemClock.uptimeMillis()
            val cancelEvent = MotionEvent.obtain(eventTime, eventTime, 3, 0f, 0f, 0)
            it.onTouchEvent(cancelEvent)
            // Events from obtain must be recycled after use, which returns this one to the shared
            // pool.
            cancelEvent.recycle()
        }
    }

    /**
     * Puts back the progress bar's saved constraints and margins on the given params. It runs at
     * most once per save because it clears the flag. The caller must reassign the params to the
     * view for the change to apply.
     */
    fun restoreMargins(params: ConstraintParams) {
        if (!hasSavedMargins) return
        params.topToBottom = savedLayoutJ
        params.bottomToTop = savedLayoutK
        params.bottomToBottom = savedLayoutL
        params.topMargin = savedTopMargin
        params.bottomMargin = savedBottomMargin
        hasSavedMargins = false
    }

    fun setAlphaAll(alpha: Float) {
        // Clamps the alpha into 0..1: 1.4 becomes 1 and -0.2 becomes 0.
        val clamped = Math.max(0f, Math.min(1f, alpha))

        infoPanel?.let {
            it.alpha = clamped
            // At or below 0.01 alpha the info panel becomes INVISIBLE and keeps its space, while
            // the bottom panel and progress bar below become GONE.
            it.visibility = if (clamped > 0.01f) View.VISIBLE else View.INVISIBLE
        }

        bottomPanel?.let {
            if (isExpandedMode) {
                it.alpha = clamped
                it.visibility = if (clamped > 0.01f) View.VISIBLE else View.GONE
            }
        }

        progressBar?.let {
            it.alpha = clamped
            it.visibility = if (clamped > 0.01f) View.VISIBLE else View.GONE
        }

        floatingLabel?.let {
            // The hint label only fades, and only when isExpanded; its visibility is left to
            // updateFloatingLabel.
            if (isExpanded) it.alpha = clamped
        }
    }

    /**
     * Enters or leaves clear-screen mode. The flag is stored first because updateBottomPanel and
     * updateInfoPanel read it when the controls come back.
     */
    open fun setControlsHidden(hidden: Boolean) {
        isControlsHidden = hidden

        progressBar?.let {
            // Only in expanded mode, hiding pins the progress bar to the bottom edge of the
            // parent. Its original constraints are saved once and put back when the controls
            // return.
            if (isExpandedMode && it.layoutParams is ConstraintParams) {
                val params = it.layoutParams as ConstraintParams
                if (!hidden) {
                    if (isMarginSaved) {
                        params.bottomToTop = savedEndK
                        params.bottomToBottom = savedEndL
                        params.bottomMargin = savedBottomMarginRaw
                        isMarginSaved = false
                    }
                } else {
                    if (!isMarginSaved) {
                        savedEndK = params.bottomToTop
                        savedEndL = params.bottomToBottom
                        savedBottomMarginRaw = params.bottomMargin
                        isMarginSaved = true
                    }
                    params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.bottomMargin = 0
                }
                it.layoutParams = params
                it.requestLayout()
            }
        }

        infoPanel?.let {
            it.animate().cancel()
            // Showing reruns both panel updates so they pick the right visibility for the current
            // mode. Hiding cancels any fades and removes the info panel at once. If infoPanel is
            // null, none of this block runs.
            if (!hidden) {
                updateBottomPanel()
                updateInfoPanel()
            } else {
                it.alpha = 0f
                it.visibility = View.GONE
                bottomPanel?.let { panel ->
                    panel.animate().cancel()
                    panel.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Returns the creator's id, or an empty string when there is no series or creator.
     * updateFollow treats that empty string like a missing id.
     */
    fun getCreatorUserId(): String? {
        val current = episodeId
        val creator = current?.seriesVo?.createUserInfo
        return if (creator != null) {
            creator.userId
        } else {
            ""
        }
    }

    /**
     * Restores the remembered speed on this page while a locked speed is pending for it. It clears
     * the lock, applies activity.playbackSpeed to this position, marks a seek pending here, and
     * shows the speed text.
     */
    fun onSpeedRestore() {
        val pos = getAdapterPositionSafe()
        if (pos == RecyclerView.NO_POSITION) return
        val callback = playerCallback ?: return
        val activity = (callback as PlaybackLongPressHandler).activity
        if (!activity.playbackPending || activity.pendingIndex != pos) return
        activity.playbackPending = false
        val activityBinding = activity.episodePlayerActivityLayoutBinding
                ?: throw UninitializedPropertyAccessException("episodePlayerActivityLayoutBinding")
        (activityBinding.auiVideoListView as AUIVideoFunctionListView).setPlaybackSpeedAt(activity.playbackSpeed, pos)
        activity.updateSpeedLabel(activity.playbackSpeed)
        activity.seekPending = true
        activity.pendingSeekIndex = pos
        val speedValue = activity.playbackSpeed
        val wholeSpeed = speedValue.toInt()
        val text = activity.getString(R.string.speed_percent,
                if (abs(speedValue - wholeSpeed) < 0.001f) "$wholeSpeed.0" else speedValue.toString())
        activity.setPlayerLabel(text, true, -90.0f, R.mipmap.bg_video_hint)
    }

    /**
     * Starts the long-press speed-up. It checks the state the activity holds, and either previews
     * a locked speed or switches the current page to 2x after saving its speed.
     */
    fun startSpeedGesture() {
        val callback = playerCallback ?: return
        if (isLongPressing) return

        var pos = bindingAdapterPosition
        if (pos == RecyclerView.NO_POSITION) {
            pos = layoutPosition
        }
        if (pos == RecyclerView.NO_POSITION) return

        // The press is marked before the binding check below, so stopSpeedGesture can still end it
        // even when the gesture goes no further.
        isLongPressing = true
        longPressPosition = pos
        isScrolling = false
        touchCount = 0
        val container = this.container
        // Stops the list from taking the touch stream and scrolling while the press lasts.
        if (container != null && container.parent != null) {
            container.parent.requestDisallowInterceptTouchEvent(true)
        }
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val activity = (callback as PlaybackLongPressHandler).activity
        if (activity.episodePlayerActivityLayoutBinding == null) return

        // A seek left pending by an earlier lock is cancelled. Its pending index is cleared only
        // if no lock is active for it, and the list and animated icons for that position are
        // reset.
        if (activity.seekPending) {
            val pendingIdx = activity.pendingSeekIndex
            activity.cancelPendingWork()
            if (!activity.playbackPending && activity.pendingIndex == pendingIdx) {
                activity.pendingIndex = -1
            }
            activity.updateListVisibility(pendingIdx, false)
            activity.resetAnimatedIcons()
        }

        val activityBinding = activity.episodePlayerActivityLayoutBinding
                ?: throw UninitializedPropertyAccessException("episodePlayerActivityLayoutBinding")
        val listView = activityBinding.auiVideoListView as AUIVideoFunctionListView
        // Only the page that is current, selected in the list, in range and has a ready player can
        // change speed; any other page keeps just the press flag.
        if (pos != activity.currentIndex || pos != listView.selectedPosition || pos < 0
                || pos >= activity.episodes.size || !listView.isPlayerReadyAt(pos)) return

        val hintRes: Int
        val rotation: Float
        // A locked speed on this page only reveals the list and shows the release-preview hint;
        // the speed is not changed again.
        if (activity.playbackPending && activity.pendingIndex == pos) {
            activity.hideEpisodeList = true
            activity.updateListVisibility(pos, true)
            hintRes = R.string.speed_release_preview
            rotation = 90f
        } else {
            // Another page already holding a temporary speed blocks this one.
            if (activity.pendingIndex >= 0) return

            // Remember the current speed so it can be restored on release
            var state = PlayerListAdapter.extractPlayer(listView.getViewHolder(pos))
            if (state == null) {
                val scrollAdapter = listView.adapter
                if (scrollAdapter != null) {
                    // The holder's own player is tried first; if it is missing, the adapter's
                    // player map is used instead.
                    state = scrollAdapter.players.get(pos) as FeedItemState?
                }
            }
            var speed = 1f
            if (state != null) {
                val player = state.player
                if (player != null) {
                    speed = player.speed
                }
            }

            // A player at 1.25x saves 1.25 and then plays at 2x. A missing player saves 1, and a
            // non-positive speed saves the default instead.
            activity.playbackSpeed = if (speed > 0f) speed else PlayerDefaults.playbackSpeed
            activity.pendingIndex = pos
            activity.hideEpisodeList = true
            activity.playbackPending = false
            listView.setPlaybackSpeedAt(2f, pos)
            activity.updateSpeedLabel(2f)
            activity.updateListVisibility(pos, true)
            hintRes = R.string.speed_drop_cancel
            rotation = -90f
        }
        activity.showLabelText(hintRes, false, rotation)
    }

    /**
     * Locks the temporary 2x on this page: it only acts while the list is hidden for this position
     * and no lock is active yet. It sets the lock and marks a seek pending here.
     */
    fun commitSpeed() {
        val pos = getAdapterPositionSafe()
        if (pos == RecyclerView.NO_POSITION) return
        val callback = playerCallback ?: return
        val activity = (callback as PlaybackLongPressHandler).activity
        if (activity.hideEpisodeList && activity.pendingIndex == pos && !activity.playbackPending) {
            activity.playbackPending = true
            activity.seekPending = true
            activity.pendingSeekIndex = pos
            activity.showLabelText(R.string.speed_locked, true, icon = R.mipmap.ic_speed_lock)
        }
    }

    /**
     * Ends the press. The press flag and captured position are cleared before the callback check,
     * so a missing callback still ends the gesture.
     */
    fun stopSpeedGesture() {
        if (!isLongPressing) return
        touchCount = 0
        isLongPressing = false
        val pos = longPressPosition
        longPressPosition = RecyclerView.NO_POSITION

        val callback = playerCallback ?: return
        val activity = (callback as PlaybackLongPressHandler).activity
        // With a seek pending for this page, any earlier posted task is removed and a new
        // EpisodePlayerTask runs 1000 ms later. Its reference is kept so the next release or press
        // can cancel it.
        if (activity.seekPending && activity.pendingSeekIndex == pos) {
            activity.hideEpisodeList = false
            val pending = activity.pendingIndexRunnable
            if (pending != null) {
                val activityBinding = activity.episodePlayerActivityLayoutBinding
                        ?: throw UninitializedPropertyAccessException("episodePlayerActivityLayoutBinding")
                activityBinding.playerContainer.removeCallbacks(pending)
            }
            val playRunnable = EpisodePlayerTask(activity, pos, 1)
            val activityBinding = activity.episodePlayerActivityLayoutBinding
                    ?: throw UninitializedPropertyAccessException("episodePlayerActivityLayoutBinding")
            activityBinding.playerContainer.postDelayed(playRunnable, 1000L)
            activity.pendingIndexRunnable = playRunnable
        } else if (activity.hideEpisodeList && activity.pendingIndex == pos) {
            activity.hideEpisodeList = false
            // With the speed locked, the list is shown again and the icons reset; otherwise the
            // activity's startPlayback runs.
            if (activity.playbackPending) {
                activity.updateListVisibility(pos, false)
                activity.resetAnimatedIcons()
            } else {
                activity.startPlayback()
            }
        }
    }

    /**
     * True only while a locked speed belongs to this page's position.
     */
    fun isSpeedActive(): Boolean {
        val pos = getAdapterPositionSafe()
        if (pos == RecyclerView.NO_POSITION) return false
        val callback = playerCallback ?: return false
        val activity = (callback as PlaybackLongPressHandler).activity
        return activity.playbackPending && activity.pendingIndex == pos
    }

    /**
     * The captured long-press position comes first, then the binding position, then the layout
     * position. The result can still be NO_POSITION when the holder is detached.
     */
    fun getAdapterPositionSafe(): Int {
        return if (longPressPosition != RecyclerView.NO_POSITION) {
            longPressPosition
        } else {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: layoutPosition
        }
    }

    companion object {
        const val ZERO_VALUE = 0

        @JvmStatic
        fun fadeOut(view: View) {
            // Fades to transparent while sliding 20 px down over 200 ms, then runs
            // FadeOutEndAction on the view.
            view.animate().alpha(0f).translationY(20f).setDuration(200).withEndAction(FadeOutEndAction(view)).start()
        }

        @JvmStatic
        fun fadeIn(view: View) {
            // Start values are set before animating, so the fade always begins from transparent
            // and 20 px low, even if the view was already showing.
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.translationY = 20f
            view.animate().alpha(1f).translationY(0f).setDuration(200).start()
        }

        @JvmStatic
        fun isTouchInside(event: MotionEvent, view: View?, slopDp: Int): Boolean {
            if (view == null || !view.isShown) return false
            val bounds = Rect()
            if (!view.getGlobalVisibleRect(bounds)) return false
            val density = view.context.resources.displayMetrics.density
            // A negative inset grows the rectangle. At density 2.0, 8 dp gives 16.5, which
            // truncates to 16 px, so a 100x40 area becomes 132x72.
            val offset = -(slopDp * density + 0.5f).toInt()
            bounds.inset(offset, offset)
            return bounds.contains(event.rawX.toInt(), event.rawY.toInt())
        }
    }
}
