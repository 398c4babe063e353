/*
 * Handles item clicks in the two download lists of the downloads screen: case 0 serves the active
 * downloads adapter and every other index serves the completed one. The third argument is the
 * clicked position, used to look up the item in that adapter. In selection mode a click toggles
 * the item's key in the adapter's selected-key set, redraws that row and updates the activity's
 * selection state. Otherwise the click opens the episode screen for the item's series.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import g4.CompletedEpisodeItem
import g4.EpisodeItem
import w4.ActiveDownloadAdapter
import w4.CompletedDownloadAdapter

public class DownloadItemClickLambda(@JvmField public val activity: MyDownloadActivity, @JvmField public val caseIndex: Int) : (Any, View, Number) -> Unit {

    public override fun invoke(value: Any, value2: View, value3: Number) {
        when (this.caseIndex) {
            0 -> {
                val position = value3.toInt()
                // getOrNull returns null for a position outside the list, such as a stale position
                // after the list has shrunk, so such clicks are ignored; an item of another type
                // makes the cast throw.
                val episodeItem = this.activity.getActiveAdapter().data.getOrNull(position) as EpisodeItem?
                if (episodeItem != null) {
                    if (this.activity.selectionMode) {
                        val activeAdapter = this.activity.getActiveAdapter()
                        // Selection is tracked by a key computed from the item by selectionKey,
                        // not by its position in the list.
                        val key = ActiveDownloadAdapter.selectionKey(episodeItem)
                        val selectedKeys = activeAdapter.selectedKeys
                        // Toggle the item's selection
                        if (!selectedKeys.add(key)) {
                            selectedKeys.remove(key)
                        }
                        // Only the clicked row is redrawn. updateSelectionState runs after the set
                        // has changed, so it sees the new selection.
                        this.activity.getActiveAdapter().notifyItemChanged(position)
                        this.activity.updateSelectionState()
                    } else {
                        this.activity.startActivity(
                            Intent(this.activity, SeriesDownloadEpisodeActivity::class.java)
                                .putExtra("extra_series_id", episodeItem.seriesId)
                                .putExtra("extra_series_title", episodeItem.seriesTitle)
                                .putExtra("extra_content_type", episodeItem.contentType)
                        )
                    }
                }
            }
            else -> {
                val position2 = value3.toInt()
                val completedEpisodeItem = this.activity.getCompletedAdapter().data.getOrNull(position2) as CompletedEpisodeItem?
                if (completedEpisodeItem != null) {
                    if (this.activity.selectionMode) {
                        val completedAdapter = this.activity.getCompletedAdapter()
                        val key2 = CompletedDownloadAdapter.selectionKey(completedEpisodeItem)
                        val selectedKeys2 = completedAdapter.selectedKeys
                        // Toggle the item's selection
                        if (selectedKeys2.contains(key2)) {
                            selectedKeys2.remove(key2)
                        } else {
                            selectedKeys2.add(key2)
                        }
                        this.activity.getCompletedAdapter().notifyItemChanged(position2)
                        this.activity.updateSelectionState()
                    } else {
                        this.activity.startActivity(
                            Intent(this.activity, SeriesDownloadEpisodeActivity::class.java)
                                .putExtra("extra_series_id", completedEpisodeItem.seriesId)
                                .putExtra("extra_series_title", completedEpisodeItem.seriesTitle)
                                .putExtra("extra_content_type", completedEpisodeItem.contentType)
                        )
                    }
                }
            }
        }
    }
}
