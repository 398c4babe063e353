/*
 * Adapts BannerBean entries to banner image pages, inflating banner_image for each holder. On bind
 * it tags the cover view with a SeriesIdTag when the banner carries a usable series id. Only in
 * that case does it keep the shared SensorsTracker detach listener on the view. withSeriesId
 * chooses between ImageLoader.loadCover, which also receives the banner id and a "banner" label,
 * and the plain loadImage.
 */
package app.series.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.cover.ImageLoader
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

class SeriesBannerAdapter(
    data: List<BannerBean>,
    val withSeriesId: Boolean
) : BannerAdapter<BannerBean, ImageViewHolder>(data) {
    override fun onBindView(holder: ImageViewHolder, data: BannerBean, position: Int, size: Int) {
        // 只有 type == 0 且 seriesId 为正数时才设置 seriesId 标签
        val banner = holder.coverView
        // For example, type 0 with seriesId " 42 " gives 42. The values "abc", "0" and "-5" give
        // null, and so does any type other than 0.
        val seriesId = data.seriesId.takeIf { data.type == 0 }?.trim()?.toLongOrNull()?.takeIf { it > 0 }
        // Writing null as well clears a tag left on a recycled holder by the previous banner.
        banner.setTag(R.id.series_id_tag, seriesId?.let { SeriesIdTag(it) })
        // Removing the listener before adding it keeps a rebind from registering it twice. It also
        // leaves no listener on banners without a series id.
        banner.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
        if (seriesId != null) banner.addOnAttachStateChangeListener(SensorsTracker.detachListener)
        if (withSeriesId) {
            ImageLoader.loadCover(
                holder.itemView.context,
                holder.coverView,
                data.id,
                data.imageUrl,
                "banner",
                12,
                0
            )
        } else {
            ImageLoader.loadImage(
                holder.itemView.context,
                holder.coverView,
                data.imageUrl,
                12
            )
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false)
        return ImageViewHolder(view)
    }
}
