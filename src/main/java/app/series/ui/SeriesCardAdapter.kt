/*
 * Binds each SeriesVo into a card. It tags the cover for exposure tracking and loads the image
 * through one of two loaders, chosen by linkSeries. It then fills in the title, billing tag, heat
 * value and episode count. The constructor flags stay fixed for each instance, but the last-item
 * padding depends on the data size at the time of binding.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.cover.ImageLoader
import app.exposure.ExposureTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import ui.floatbar.HeatValueBinder

class SeriesCardAdapter(val linkSeries: Boolean, val hideBilling: Boolean) : BaseQuickAdapter<SeriesVo, BaseViewHolder>(R.layout.layout_series_item, null) {
    override fun convert(holder: BaseViewHolder, item: SeriesVo) {
        val coverImageView = holder.getView<ImageView>(R.id.es_cover)
        // 只有合法的剧集 id 才挂上曝光监听
        val seriesIdValue = item.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
        coverImageView.setTag(R.id.series_id_tag, seriesIdValue?.let { SeriesIdTag(it) })
        // Removing before adding stops a recycled cover from holding the listener twice, and
        // detaches it when the new item has no valid id.
        coverImageView.removeOnAttachStateChangeListener(ExposureTracker.attachListener)
        if (seriesIdValue != null) {
            coverImageView.addOnAttachStateChangeListener(ExposureTracker.attachListener)
        }
        // linkSeries picks the loader that also receives the series id and type; otherwise only
        // the cover URL is passed.
        if (linkSeries) {
            ImageLoader.loadSeriesCover(
                context,
                holder.getView(R.id.es_cover),
                item.seriesId,
                item.coverUrl,
                item.type,
                8,
                0
            )
        } else {
            ImageLoader.loadCover(context, holder.getView(R.id.es_cover), item.coverUrl, 8)
        }
        holder.setText(R.id.es_title, item.title)
        if (hideBilling) {
            holder.getView<View>(R.id.es_view3).isVisible = false
        } else {
            HeatValueBinder.bindBillingTag(holder, item.isUnique, item.billingMode)
        }
        HeatValueBinder.bindHeatValue(holder, item.heatValue)
        val rootLayout = holder.getView<ConstraintLayout>(R.id.seriesLayout)
        // Only the last item drops its right gap. Every other item gets 10 dp as rounded px, e.g.
        // 10 × 3 + 0.5 = 30.5, so 30 px at density 3.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            rootLayout.setPadding(0, 0, 0, 0)
        } else {
            rootLayout.setPadding(0, 0, (10f * context.resources.displayMetrics.density + 0.5f).toInt(), 0)
        }
        // A status of "completed" picks the finished-count string, and any other value, null
        // included, picks the serial one; both are formatted with episodeCount.
        holder.setText(
            R.id.es_episode,
            if ("completed" == item.serializationStatus) {
                String.format(context.getString(R.string.effect_episode_count), item.episodeCount)
            } else {
                String.format(context.getString(R.string.effect_episode_count_serial), item.episodeCount)
            }
        )
    }
}
