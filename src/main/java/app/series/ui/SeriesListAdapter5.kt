/*
 * Binds series cards with cover, title, episode count, billing badges and heat, and tags each
 * poster for exposure tracking. Optional color resources override the title and count colors, and
 * setting showBadges to true skips the billing binding. Tracking state is reset on every bind
 * because rows are recycled.
 */
package app.series.ui

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cover.CoverLoader
import app.exposure.SeriesIdTag
import app.exposure.SensorsTracker
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder
import com.chad.library.adapter.base.module.LoadMoreModule
import adapter.ItemAdapter

class SeriesListAdapter5(
    layoutResId: Int = R.layout.item_series,
    val titleColor: Int? = null,
    val countColor: Int? = null,
    val showBadges: Boolean = false,
) : ItemAdapter(layoutResId, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesListBean
        
        // 曝光统计：设置 tag，并在 seriesId 有效时添加监听器
        val ivPoster = holder.getView<ImageView>(R.id.iv_cover)
        // Example: seriesId " 42 " gives 42. A blank, non-numeric or zero id gives null, which
        // clears the tag.
        val trackId = bean.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
        ivPoster.setTag(R.id.series_id_tag, trackId?.let {
            SeriesIdTag(it)
        })
        // Removing first keeps at most one copy of the shared listener on a rebound view, since
        // adding the same listener twice would register it twice.
        ivPoster.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
        if (trackId != null) {
            ivPoster.addOnAttachStateChangeListener(SensorsTracker.detachListener)
        }
        
        CoverLoader.loadRounded(
            holder.getView<ImageView>(R.id.iv_cover),
            bean.coverUrl
        )
        holder.setText(R.id.tv_series_title, bean.title)

        titleColor?.let {
            holder.setTextColor(R.id.tv_series_title, ContextCompat.getColor(context, it))
        }
        countColor?.let {
            holder.setTextColor(R.id.tv_episodes, ContextCompat.getColor(context, it))
        }

        if (!showBadges) {
            val isUnique = bean.isUnique
            val billingMode = bean.billingMode
            HeatValueBinder.bindBilling(holder, isUnique, billingMode)
        }
        // serializationStatus equal to completed picks the completed template. Both templates are
        // filled with episodeCount through String.format.
        val countText = if ("completed" == bean.serializationStatus) {
            context.getString(R.string.episodes_completed_text).format(bean.episodeCount)
        } else {
            context.getString(R.string.template_episodes_count).format(bean.episodeCount)
        }
        holder.setText(R.id.tv_episodes, countText)

        HeatValueBinder.bindHeat(holder, bean.heatValue)
    }
}
