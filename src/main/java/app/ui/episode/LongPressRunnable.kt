package app.ui.episode

/** Posted on a touch down on the page; runs when the finger stays down long enough and starts the speed gesture. */
class LongPressRunnable(private val holder: EpisodeViewHolder) : Runnable {
    override fun run() {
        if (holder.longPressRunnable === this) {
            holder.longPressRunnable = null
        }
        holder.startSpeedGesture()
    }
}
