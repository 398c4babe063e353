/*
 * Acts as a three-argument item callback for the series details screen, and callbackType picks the
 * list it serves. Type 0 serves the episode list, 1 the likeAdapter list and any other value the
 * comment list. The Number position is turned into an Int before each lookup.
 */
package app.ui.callbacks

import adapter.ItemAdapter
import android.content.Intent
import android.view.View
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.jvm.internal.Lambda

class SeriesDetailsLambda(val activity: SeriesNewDetailsActivity, val callbackType: Int) : Lambda<Unit>(3), Function3<ItemAdapter, View, Number, Unit> {
    override fun invoke(adapter: ItemAdapter, view: View, position: Number): Unit {
        when (this.callbackType) {
            0 -> {
                val position = position.toInt()
                // Nothing happens unless checkLoggedIn returns true.
                if (this.activity.checkLoggedIn()) {
                    // There is no bounds check here, so position must be inside
                    // episodeAdapter.items.
                    val episode = this.activity.episodeAdapter.items.get(position) as SeriesEpisodeList
                    // A playable episode opens the player at its position. Otherwise, the gold pay
                    // dialog is shown for that position and episode.
                    if (episode.isAllowPlay) {
                        this.activity.openPlayer(position, episode, false)
                    } else {
                        val positionCapture = position
                        SeriesNewDetailsActivity.showGoldPayDialog(this.activity, positionCapture, episode)
                    }
                }
            }
            1 -> {
                val position = position.toInt()
                // An out-of-range position is ignored. A blank seriesId is also skipped, so no
                // details screen opens without an id.
                if (position >= 0 && position < this.activity.likeAdapter.data.size) {
                    val seriesId = (this.activity.likeAdapter.data.get(position) as SeriesListBean).seriesId
                    if (!seriesId.isBlank()) {
                        // This opens another instance of this same activity, with the chosen
                        // seriesId as an extra.
                        this.activity.startActivity(Intent(this.activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
                    }
                }
            }
            else -> {
                val position = position.toInt()
                // like view inside a comment item
                if (view.id == 2131296946) {
                    if (this.activity.checkLoggedIn()) {
                        // getOrNull makes a position past the end a no-op. The comment's id is
                        // stored in pageCursor before likeComment is called with it.
                        val comment = this.activity.commentAdapter.items.getOrNull(position) as CommentListBean?
                        if (comment != null) {
                            this.activity.pageCursor = comment.commentId
                            this.activity.playerViewModel.likeComment(comment.commentId)
                        }
                    }
                }
            }
        }
    }
}
