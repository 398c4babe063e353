package app.ui.episode

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Taps on an episode page: a single tap toggles its playback, a double tap likes it (showing a
 * heart where the page was tapped). The long press that starts the speed gesture is timed by
 * the page's own LongPressRunnable.
 */
class SpeedGestureListener(private val holder: EpisodeViewHolder) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (holder.isLongPressing) return false
        if (holder.actionListener?.hasOpenOverlay() == true) return true
        val pos = holder.getAdapterPositionSafe()
        val listener = holder.likeListener ?: return false
        if (pos == -1) return false
        listener.onPlayPauseToggle(pos)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val episode = holder.episodeId ?: return false
        holder.likeMotionView?.let {
            val location = holder.tmpLocation
            it.getLocationOnScreen(location)
            it.showLike(e.rawX - location[0], e.rawY - location[1])
        }
        // A double tap only ever likes: an episode already liked stays liked.
        if (episode.isLike != 1) {
            holder.likeCountText?.performClick()
        }
        return true
    }
}
