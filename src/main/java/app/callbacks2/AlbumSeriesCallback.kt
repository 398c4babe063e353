package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

/**
 * Result of AlbumSeriesRequest: kind 0 hands the album's series to albumSeries (a null page counts
 * as none), any other kind is the failure, which empties the list through albumLoading.
 */
class AlbumSeriesCallback(private val viewModel: ContentViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val page = result as BasePageResponse<SeriesListBean>?
                viewModel.albumSeries.value = page?.rows.orEmpty()
            }
            else -> viewModel.albumLoading.value = Unit
        }
    }
}
