/*
 * Works as one (Any?) -> Unit callback for AlbumSeriesListActivity, and the mode given at
 * construction picks its behaviour. Mode 0 casts the value to a series list and fills the adapter,
 * count text and cover. Any other mode ignores the value and resets those same views to the empty
 * state.
 */
package app.ui.callbacks

import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import app.cover.ImageLoader

/**
 * AlbumSeriesListActivity 中数据回调的合并类。
 *
 * mode=0: 系列列表数据 (List<SeriesListBean>) -> Unit
 * 其他: 清空列表 (Unit) -> Unit
 */
class AlbumSeriesListLambda(
    private val activity: AlbumSeriesListActivity,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // 系列列表
                @Suppress("UNCHECKED_CAST")
                val data = value as List<SeriesListBean>
                // Mode 0 always reports a non-empty state and shows data.size as the count, even
                // for a list with no items.
                activity.updateEmptyState(false)
                activity.adapter.setList(data)
                activity.binding.tvCount.text = activity.getString(R.string.home_series_count, data.size)
                val first = data.firstOrNull()
                // Only the first item's coverUrl picks the branch. When it is non-blank, the cover
                // view loads activity.url. An empty list or a null or blank URL clears the image.
                if (!first?.coverUrl.isNullOrBlank()) {
                    ImageLoader.loadCover(activity, activity.binding.ivCover, activity.url, 0)
                } else {
                    (activity.binding.ivCover).setImageDrawable(null)
                }
            }
            else -> {
                // 清空列表
                // Adapter, count text and cover are cleared together, so no stale data stays
                // visible.
                activity.updateEmptyState(true)
                activity.adapter.setList(emptyList())
                activity.binding.tvCount.setText(R.string.home_rank_empty)
                (activity.binding.ivCover).setImageDrawable(null)
            }
        }
    }
}
