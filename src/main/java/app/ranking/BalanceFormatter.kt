package app.ranking

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import ui.floatbar.HeatValueBinder

/**
 * Binds one series card of the home grids and ranking columns: the card takes the given width
 * (none below 1 px is applied), its cover (through the series-aware loader when linkCover is set),
 * title, heat count and episode count, its rank (position + 1) where the card shows one, and the
 * exclusive or free badge when showBilling is set.
 */
object BalanceFormatter {

    /** Cover corner radius, in dp. */
    private const val COVER_RADIUS = 8

    fun bind(
        context: Context,
        holder: BaseViewHolder,
        series: SeriesVo,
        linkCover: Boolean,
        width: Int,
        position: Int,
        showBilling: Boolean,
    ) {
        val params = holder.itemView.layoutParams
        if (width > 0 && params != null && params.width != width) {
            params.width = width
            holder.itemView.layoutParams = params
        }
        val cover = holder.getView<ImageView>(R.id.es_cover)
        if (linkCover) {
            ImageLoader.loadSeriesCover(context, cover, series.seriesId, series.coverUrl, series.type, COVER_RADIUS, 0)
        } else {
            ImageLoader.loadCover(context, cover, series.coverUrl, COVER_RADIUS)
        }
        holder.setText(R.id.es_title, series.title)
        holder.getViewOrNull<TextView>(R.id.tv_rank)?.text = (position + 1).toString()
        if (showBilling) {
            HeatValueBinder.bindBillingTag(holder, series.isUnique, series.billingMode)
        } else {
            holder.getViewOrNull<View>(R.id.tv_type)?.visibility = View.GONE
        }
        HeatValueBinder.bindHeatValue(holder, series.heatValue)
        val episodeFormat = if ("completed" == series.serializationStatus) {
            R.string.effect_episode_count
        } else {
            R.string.effect_episode_count_serial
        }
        holder.setText(R.id.es_episode, String.format(context.getString(episodeFormat), series.episodeCount))
    }
}
