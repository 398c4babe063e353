/*
 * Binds SeriesListBean rows: it loads the cover with the series id and type, then fills in the
 * title, billing tag, episode count and heat value. Unlike SeriesCardAdapter, it has no flags, no
 * exposure tag and no padding that depends on position.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

class SeriesListAdapter3 : BaseQuickAdapter<SeriesListBean, BaseViewHolder> {
    constructor(layoutResId: Int, data: List<SeriesListBean>?) : super(layoutResId, data?.toMutableList())

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        ImageLoader.loadSeriesCover(
            context,
            holder.getView(R.id.es_cover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0
        )
        holder.setText(R.id.es_title, item.title)
        HeatValueBinder.bindBillingTag(holder, item.isUnique, item.billingMode)
        // "completed" picks the finished-count string; any other status, null included, picks the
        // serial one.
        holder.setText(
            R.id.es_episode,
            if ("completed" == item.serializationStatus) {
                String.format(context.getString(R.string.effect_episode_count), item.episodeCount)
            } else {
                String.format(context.getString(R.string.effect_episode_count_serial), item.episodeCount)
            }
        )
        HeatValueBinder.bindHeatValue(holder, item.heatValue)
    }
}
