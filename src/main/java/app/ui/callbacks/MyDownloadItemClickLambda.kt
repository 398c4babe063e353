/*
 * Handles taps in MyDownloadActivity's two download lists, with the list chosen by mode: 0 uses
 * the active-task adapter and any other value uses the completed adapter. In edit mode a tap
 * toggles the item's key in that adapter's selectedKeys, redraws only that row and refreshes the
 * selection count. Outside edit mode it opens SeriesDownloadEpisodeActivity for the tapped item's
 * series.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import adapter.ItemAdapter
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import app.series.ui.DownloadTaskAdapter
import app.series.ui.SelectableCacheAdapter

/** MyDownloadActivity 中的匿名回调。 */
class MyDownloadItemClickLambda(private val activity: MyDownloadActivity, private val mode: Int) :
    (ItemAdapter, View, Number) -> Unit {
    operator override fun invoke(adapter: ItemAdapter, view: View, position: Number) {
        when (mode) {
            0 -> {
                val pos = position.toInt()
                // A position outside the adapter's data gives null, so the tap is ignored.
                val item = activity.getActiveAdapter().data.getOrNull(pos) ?: return
                if (activity.isEditMode) {
                    val sel = activity.getActiveAdapter().selectedKeys
                    val key = DownloadTaskAdapter.keyOf(item)
                    // Set.add returns false when the key is already present, so this one call
                    // either selects the row or, for an already selected row, falls through to
                    // remove its key.
                    if (!sel.add(key)) sel.remove(key)
                    activity.getActiveAdapter().notifyItemChanged(pos)
                    activity.updateSelectionCount()
                } else {
                    // The tapped item's series id, title and content type travel as extras under
                    // these keys.
                    activity.startActivity(
                        Intent(
                            activity,
                            SeriesDownloadEpisodeActivity::class.java,
                        )
                            .putExtra("extra_series_id", item.seriesId)
                            .putExtra("extra_series_title", item.seriesTitle)
                            .putExtra("extra_content_type", item.type),
                    )
                }
            }
            else -> {
                val pos = position.toInt()
            val item = activity.getCompletedAdapter().items.getOrNull(pos) ?: return
            if (activity.isEditMode) {
                val sel = activity.getCompletedAdapter().selectedKeys
                // Keys for completed items come from SelectableCacheAdapter.buildSelectionKey
                // rather than DownloadTaskAdapter.keyOf, so each list's selection set holds keys
                // built by its own function.
                val key = SelectableCacheAdapter.buildSelectionKey(item)
                // Same toggle as the active list: a key that is present is removed, and a missing
                // key is added.
                if (sel.contains(key)) sel.remove(key) else sel.add(key)
                activity.getCompletedAdapter().notifyItemChanged(pos)
                activity.updateSelectionCount()
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        SeriesDownloadEpisodeActivity::class.java,
                    )
                        .putExtra("extra_series_id", item.seriesId)
                        .putExtra("extra_series_title", item.title)
                        .putExtra("extra_content_type", item.type),
                )
            }
            }
        }
    }
}
