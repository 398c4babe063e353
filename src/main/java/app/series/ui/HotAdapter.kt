/*
 * Binds one ranked series row from a SeriesListBean. The first three positions get a medal image
 * in place of a rank number, and later rows show their one-based position as text. Every row also
 * gets a cover, title, billing badge, episode status and heat value.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.ImageView
import com.talvatro.tianju.R
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

/**
 * 热门短剧适配器
 */
internal class HotAdapter(layoutResId: Int, data: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val data = item as SeriesListBean
        val rankIcons = intArrayOf(R.mipmap.ic_ranking_gold, R.mipmap.ic_ranking_silver, R.mipmap.ic_ranking_bronze)
        // Positions past 2 set image resource 0, but the branch below hides the medal view for
        // those rows.
        holder.setImageResource(R.id.iv_medal, when (holder.bindingAdapterPosition) {
            0 -> rankIcons[0]; 1 -> rankIcons[1]; 2 -> rankIcons[2]; else -> 0
        })
        when (holder.bindingAdapterPosition) {
            0, 1, 2 -> {
                holder.setVisible(R.id.iv_medal, true)
                holder.setGone(R.id.iv_ranking, true)
                holder.setGone(R.id.tv_ranking, true)
            }
            else -> {
                holder.setVisible(R.id.iv_medal, false)
                holder.setVisible(R.id.iv_ranking, true)
                holder.setVisible(R.id.tv_ranking, true)
                // The rank is one-based so it continues after the three medals; position 3 shows
                // "4".
                holder.setText(R.id.tv_ranking, (holder.bindingAdapterPosition + 1).toString())
            }
        }
        ImageLoader.load(context, holder.getView<ImageView>(R.id.iv_drama_cover), data.seriesId, data.coverUrl, data.type, 8, 0)
        holder.setText(R.id.tv_drama_name, data.title)
        HeatValueBinder.bindBilling(holder, data.isUnique, data.billingMode)
        // Any status other than exactly "completed", including null, uses the ongoing format with
        // episodeCount.
        val status = if ("completed" == data.serializationStatus)
            String.format(context.getString(R.string.aim_collection_count_completed), data.episodeCount)
        else String.format(context.getString(R.string.aim_collection_count_ongoing), data.episodeCount)
        holder.setText(R.id.tv_update_status, status)
        HeatValueBinder.bindHeat(holder, data.heatValue)
    }
}
