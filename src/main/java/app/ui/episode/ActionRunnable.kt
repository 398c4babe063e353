package app.ui.episode

import android.view.View

/**
 * Follow-ups a page posts to itself. Kind 0 ends the like count's pop by scaling it back; kind 1
 * runs after the description is laid out on one line and shows the title's "more" hint only when
 * the description was cut short.
 */
class ActionRunnable(private val kind: Int, private val holder: EpisodeViewHolder) : Runnable {
    override fun run() {
        when (kind) {
            0 -> holder.likeCountText?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(96)?.start()
            else -> {
                val desc = holder.descriptionText ?: return
                val layout = desc.layout
                holder.needsTextLayout = layout != null && desc.lineCount > 0 &&
                        layout.getEllipsisCount(desc.lineCount - 1) > 0
                holder.titleText?.visibility = if (holder.needsTextLayout) View.VISIBLE else View.GONE
            }
        }
    }
}
