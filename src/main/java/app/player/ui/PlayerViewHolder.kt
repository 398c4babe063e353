/*
 * Drives one feed card's playback controls. bind pairs the holder with a FeedItemState and builds
 * a PlayerControlsOverlay wired to the card's views. bindEpisode then resets that overlay and
 * attaches the state's render view and player to the card's container for a new episode.
 * bindEpisode does nothing until bind has run. updatePlayButton and setControlsHidden do nothing
 * while no overlay exists.
 */
package app.player.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.ui.episode.EpisodeViewHolder
import playback.FeedItemState
import app.cover.AppUtils
import player.ActionClickListener
import app.player.ClickDispatcher
import app.player.ControlsRunnable
import player.LongPressListener
import app.events.PlayerEventListener
import app.player.ObjectWrapper
import app.player.PlayerControlsOverlay
import app.player.SeekBarChangeAdapter
import app.player.SwipeTouchListener2
import mode.ViewType

class PlayerViewHolder(
    view: View,
    enableBuffering: Boolean
) : EpisodeViewHolder(view, enableBuffering) {
    var controller: FeedItemState? = null
    var layers: PlayerControlsOverlay? = null
    var pendingTask: Runnable? = null

    /** Hears the card player's reports that ObjectWrapper relays, with this holder's position. */
    @JvmField
    var eventListener: PlayerEventListener? = null

    fun bind(player: FeedItemState) {
        val previous = this.controller
        this.controller = player
        // The overlay and its listeners are built on the first bind, and again whenever a bind
        // brings a different FeedItemState, so SeekConsumer always seeks the bound one.
        if (this.layers == null || previous !== player) {
            val topBar: FrameLayout = this.itemView.findViewById(R.id.top_bar)
            val bottomBar: View = this.itemView.findViewById(R.id.bottom_bar)
            val centerPlayPause: ImageView = this.itemView.findViewById(R.id.center_play_pause)
            val touchOverlay: View = this.itemView.findViewById(R.id.touch_overlay)
            val seekBar: SeekBar = this.itemView.findViewById(R.id.seek_bar)
            val tvTimeCurrent: TextView = this.itemView.findViewById(R.id.tv_time_current)
            val tvTimeTotal: TextView = this.itemView.findViewById(R.id.tv_time_total)

            // 构建覆层组件
            val newController = PlayerControlsOverlay(
                this.itemView,
                topBar,
                bottomBar,
                centerPlayPause,
                touchOverlay,
                seekBar,
                tvTimeCurrent,
                tvTimeTotal,
                SeekConsumer(player),
                DispatchRunnable(this, 0)
            )
            this.layers = newController
            newController.apply {
                val onTap = ControlsRunnable(this, 5)
                val onBackPressed = DispatchRunnable(this@PlayerViewHolder, 1)
                val onRequestLongPressSpeed = DispatchRunnable(this@PlayerViewHolder, 2)
                val onReleaseLongPressSpeed = DispatchRunnable(this@PlayerViewHolder, 3)
                val onSwipeUpSetSpeed = DispatchRunnable(this@PlayerViewHolder, 4)
                val onSwipeDownClearSpeed = DispatchRunnable(this@PlayerViewHolder, 5)
                val isLongPressSpeedActive = SpeedLockedCheck(this@PlayerViewHolder)

                pendingAction = onReleaseLongPressSpeed

                touchOverlay.setOnClickListener(ActionClickListener(onTap, 0))
                touchOverlay.setOnLongClickListener(
                    LongPressListener(0, this, onRequestLongPressSpeed)
                )

                touchOverlay.setOnTouchListener(
                    SwipeTouchListener2(
                        this,
                        isLongPressSpeedActive,
                        onSwipeUpSetSpeed,
                        onSwipeDownClearSpeed
                    )
                )

                centerPlayPause.setOnClickListener(ClickDispatcher(this, 0))
                topBar.findViewById<View>(R.id.btn_back).setOnClickListener(ActionClickListener(onBackPressed, 1))
                val resources = seekBar.context.resources
                val dimensionPixelSize = resources.getDimensionPixelSize(2131100053)
                // Top and bottom padding both take the same dimension, while left and right
                // padding stay as they were.
                seekBar.setPadding(seekBar.paddingLeft, dimensionPixelSize, seekBar.paddingRight, dimensionPixelSize)
                seekBar.setMinimumHeight(resources.getDimensionPixelSize(2131100052))
                seekBar.setOnSeekBarChangeListener(SeekBarChangeAdapter(this, 0))
            }
        }
        // This runs on every bind, even when the overlay is reused, so the current state always
        // reports through a wrapper of this holder.
        this.controller?.eventListener = ObjectWrapper(this)
    }

    fun bindEpisode(
        player: AliPlayer?,
        episode: SeriesEpisodeList,
        playerReused: Boolean
    ) {
        // Returns when bind has not run yet. Once controller is set, layers is set too, so the !!
        // below holds.
        val state = this.controller ?: return
        val overlay = layers!!
        // Seek, duration, seek bar and both time labels go back to -1 or zero, and any queued
        // clearSeekTask is removed, before the new episode is attached. This way a reused card
        // starts from blank values.
        overlay.pendingSeekPosition = -1L
        overlay.rootView.removeCallbacks(overlay.clearSeekTask)
        overlay.durationMs = 0L
        overlay.seekBar.apply { max = 0; progress = 0; secondaryProgress = 0 }
        overlay.tvTimeCurrent.text = AppUtils.formatDuration(0)
        overlay.tvTimeTotal.text = AppUtils.formatDuration(0)
        state.player?.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        // With no container the method stops here: the overlay is already reset, but no render
        // view is attached and bindPlayer is not called.
        val container = this.container ?: return
        // For a fresh player not kept in place, the render view is detached from any old parent.
        // It is then added at index 0, so it is drawn under the container's other children.
        // Otherwise attachTo handles it.
        if (!playerReused && !state.keepInContainer) {
            state.pendingAttach = false
            val playerView = state.renderView
            if (playerView.parent != null) {
                (playerView.parent as ViewGroup).removeView(playerView)
            }
            container.addView(playerView, 0)
        } else {
            state.attachTo(container)
        }
        state.bindPlayer(player, episode)
        state.player?.let { p ->
            val d = p.duration
            // Duration and progress are shown only when the player reports a positive duration.
            // With 0, the bar keeps the zeros set above.
            if (d > 0) {
                overlay.setDurationValue(d)
                overlay.updateProgress(state.videoPosition)
                overlay.updateSecondaryProgress(p.bufferedPosition)
            }
        }
        // The button shows the playing icon unless the state reports paused.
        this.updatePlayButton(!state.isPaused())
        // Posted, so DispatchRunnable index 6 runs after this bind and the current layout work are
        // done.
        this.itemView.post(DispatchRunnable(this, 6))
    }

    fun updatePlayButton(isPlaying: Boolean) {
        val overlay = this.layers
        if (overlay != null) {
            val icon = if (isPlaying) 2131689784 else 2131689783
            val button = overlay.centerPlayPause
            button.setImageResource(icon)
            button.contentDescription = overlay.rootView.context.getString(if (isPlaying) 2131886991 else 2131886990)
        }
    }

    override fun getViewMode(): ViewType = ViewType.FUNCTION_LIST

    override fun setControlsHidden(hidden: Boolean) {
        val l = layers
        // Acts only when controlsLocked differs from hidden, so a second call with the same value
        // changes nothing.
        if (l != null && l.controlsLocked != hidden) {
            if (hidden) {
                // hasTouch records whether the controls were visible when hiding began. The unhide
                // branch reads it to choose between showing them again and hiding them.
                l.hasTouch = l.controlsVisible
                l.controlsLocked = true
                l.hideAllControls()
            } else {
                l.controlsLocked = false
                l.tvTimeCurrent.visibility = View.VISIBLE
                l.tvTimeTotal.visibility = View.VISIBLE
                if (l.hasTouch) l.showControls(false)
                else {
                    l.controlsVisible = true
                    l.hideControls(false)
                }
            }
        }
    }


    companion object {
        @JvmStatic
        fun getAdapterPositionOf(d: PlayerViewHolder): Int {
            val adapterPosition = d.bindingAdapterPosition
            // -1 is RecyclerView's NO_POSITION, which is returned when the adapter position is
            // unknown, for example while an update is pending; layoutPosition is used instead.
            return if (adapterPosition == -1) d.layoutPosition else adapterPosition
        }
    }
}
