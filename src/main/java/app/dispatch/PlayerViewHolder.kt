/*
 * Wires a RenderView and its PlayerControls overlay into an episode list item. bind stores the
 * view and builds the overlay with its gesture, button and seek bar listeners again only when the
 * bound view changes. It also registers a PlayerCallbackAdapter of kind 0 on every call, so player events come
 * back to this holder. attachPlayer needs bind to have run first: it resets the overlay's progress
 * and time text, moves the render surface into this item's container, binds the player, and
 * restores duration, position and buffer if they are already known. updatePlayIcon and
 * setSpeedLocked adjust the overlay afterwards and do nothing if it was never built.
 */
package app.dispatch

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.talvatro.tianju.network.bean.SeriesEpisodeList

import app.comment.PlayerControls
import app.comment.RunnableClickListener
import app.comment.SwipeGestureListener

import episodelist.BaseEpisodeViewHolder

import gesture.LongPressListener

import app.home.ClickHandler

import app.cover.AppUtils

import video.RenderView

import viewtype.ContentType

import widget.SeekBarListener

/**
 * ViewHolder that bridges adapter callbacks to [PlayerControls].
 */
class PlayerViewHolder(itemView: View, adjustFitsSystemWindows: Boolean) : BaseEpisodeViewHolder(itemView, adjustFitsSystemWindows) {

  /** The [RenderView] currently attached to this slot. */
  var controller: RenderView? = null

  /** Overlay controls for the attached player. */
  var overlay: PlayerControls? = null

  var pendingRunnable: Runnable? = null

  /**
   * Binds player behavior callbacks into this ViewHolder.
   */
  fun bind(renderView: RenderView) {
    // The controller is replaced on every bind; the overlay and its listeners are built again only
    // when the controller changes.
    val previous = controller
    controller = renderView
    if (overlay == null || previous !== renderView) {
      overlay?.let { it.root.removeCallbacks(it.progressRunnable) }
      val topShadow = itemView.findViewById<FrameLayout>(2131296497)
      val bottomBar = itemView.findViewById<View>(2131296472)
      val centerPlayPause = itemView.findViewById<ImageView>(2131296767)
      val gestureLayer = itemView.findViewById<View>(2131297549)
      val seekBar = itemView.findViewById<SeekBar>(2131297310)
      val tvCurrentTime = itemView.findViewById<TextView>(2131297863)
      val tvTotalTime = itemView.findViewById<TextView>(2131297864)

      val playerControls = PlayerControls(
                itemView,
                topShadow,
                bottomBar,
                centerPlayPause,
                gestureLayer,
                seekBar,
                tvCurrentTime,
                tvTotalTime,
                PlayerSeekConsumer(controller!!),
                PlaybackCallback(this, 0),
              )
      overlay = playerControls

      val onToggleTap = ControlsRunnable(playerControls, 0)
      val onBack = PlaybackCallback(this, 1)
      val onLongPressStart = PlaybackCallback(this, 2)
      val onLongPressEnd = PlaybackCallback(this, 3)
      val onLongPressSwipeUp = PlaybackCallback(this, 4)
      val onLockedSpeedSwipeDown = PlaybackCallback(this, 5)
      val isSpeedLocked = PlayerCallback(this)

      playerControls.onLongPressEnd = onLongPressEnd
      gestureLayer.setOnClickListener(RunnableClickListener(onToggleTap, 0))
      gestureLayer.setOnLongClickListener(LongPressListener(2, playerControls, onLongPressStart))
      gestureLayer.setOnTouchListener(
        SwipeGestureListener(playerControls, isSpeedLocked, onLongPressSwipeUp, onLockedSpeedSwipeDown),
      )
      centerPlayPause.setOnClickListener(ClickHandler(playerControls, 20))
      topShadow.findViewById<View>(2131296757).setOnClickListener(RunnableClickListener(onBack, 1))

      // Enlarges the seek bar's touch area with vertical padding and a minimum height.
      val resources = seekBar.context.resources
      val dimensionPixelSize = resources.getDimensionPixelSize(2131100053)
      seekBar.setPadding(seekBar.paddingLeft, dimensionPixelSize, seekBar.paddingRight, dimensionPixelSize)
      seekBar.setMinimumHeight(resources.getDimensionPixelSize(2131100052))
      seekBar.setOnSeekBarChangeListener(SeekBarListener(playerControls, 1))
    }

    // Registered after the overlay exists, so the adapter's player callbacks can reach overlay and
    // this holder's position.
    controller!!.playerListener = PlayerCallbackAdapter(this, 0)
  }

  /**
   * Prepares UI state and attaches [controller] to this item.
   */
  fun attachPlayer(player: AliPlayer, list: SeriesEpisodeList, flag: Boolean) {
    // Without a bound controller the call does nothing. The overlay is then assumed to exist,
    // since bind creates both.
    val activePlayer = controller ?: return

    val playerControls = overlay!!
    // Clears the pending seek, stops the progress updates and sets the bar and both labels to
    // zero, so no value from the item's previous episode stays visible.
    playerControls.pendingSeekPosition = -1L
    val progressRunnable = playerControls.progressRunnable
    playerControls.root.removeCallbacks(progressRunnable)
    playerControls.displayedPosition = 0L
    val progressBar = playerControls.seekBar
    progressBar.max = 0
    progressBar.progress = 0
    progressBar.secondaryProgress = 0

    val formatSingleTime = AppUtils.formatSingleTime(0)
    playerControls.tvTimeCurrent.setText(formatSingleTime)

    val formatSingleTime2 = AppUtils.formatSingleTime(0)
    playerControls.tvTimeTotal.setText(formatSingleTime2)

    val scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
    activePlayer.player?.setScaleMode(scaleMode)

    val frame = container
    // Unless flag is set or the view is pinned, the surface is taken from any old parent and
    // inserted at index 0, where it is drawn beneath the later children. Otherwise the view
    // attaches itself with attachTo.
    if (!flag && !activePlayer.pinned) {
      activePlayer.moved = false
      val renderContainer = activePlayer.surfaceView
      if (renderContainer.parent != null) {
        (renderContainer.parent as ViewGroup).removeView(renderContainer)
      }
      frame.addView(renderContainer, 0)
    } else {
      activePlayer.attachTo(frame)
    }

    activePlayer.bindPlayer(player, list)

    val currentPlayer = activePlayer.player
    // Only a duration that is already known and positive restores the bar here; otherwise
    // onPrepared and onDurationChanged fill it in later.
    if (currentPlayer != null) {
      val duration = currentPlayer.duration
      if (duration > 0L) {
        playerControls.setDuration2(duration)
        playerControls.updateSeekPosition(activePlayer.currentPosition())
        playerControls.setBufferedProgress(activePlayer.player!!.bufferedPosition)
      }
    }

    updatePlayIcon(!activePlayer.isPaused())

    // Posted, so it runs on the item view's message queue after this call returns.
    itemView.post(PlaybackCallback(this, 6))
  }

  /** Updates the play/pause icon and its content description. */
  fun updatePlayIcon(playing: Boolean) {
    val playerControls = overlay
    if (playerControls != null) {
      val icon = if (playing) 2131689786 else 2131689785
      val playPauseIcon = playerControls.playPauseIcon
      playPauseIcon.setImageResource(icon)
      playPauseIcon.contentDescription =
        playerControls.root.context.getString(if (playing) 2131886997 else 2131886996)
    }
  }

  /** Reports the [ContentType.FUNCTION_LIST] content type. */
  override fun contentType(): ContentType {
    return ContentType.FUNCTION_LIST
  }

  /**
   * A repeat call with the current value returns early. Locking remembers whether the controls
   * were visible and hides them at once. Unlocking makes both time labels visible (0 is
   * View.VISIBLE) and restores the earlier visibility.
   */
  override fun setSpeedLocked(locked: Boolean) {
    val playerControls = overlay ?: return
    if (playerControls.locked == locked) return
    if (locked) {
      playerControls.wasControlsVisible = playerControls.controlsVisible
      playerControls.locked = true
      playerControls.hideControlsInstantly()
    } else {
      playerControls.locked = false
      playerControls.tvTimeCurrent.setVisibility(0)
      playerControls.tvTimeTotal.setVisibility(0)
      if (playerControls.wasControlsVisible) {
        playerControls.showControls(false)
      } else {
        playerControls.controlsVisible = true
        playerControls.hideControls(false)
      }
    }
  }

  companion object {
    /** Adapter position of [holder], falling back to its layout position. */
    @JvmStatic
    fun positionOf(holder: PlayerViewHolder): Int {
      // -1 is RecyclerView.NO_POSITION, returned while the item has no adapter position, for
      // example during removal. The layout position is used in that case.
      val bindingAdapterPosition = holder.bindingAdapterPosition
      return if (bindingAdapterPosition == -1) holder.layoutPosition else bindingAdapterPosition
    }
  }
}
