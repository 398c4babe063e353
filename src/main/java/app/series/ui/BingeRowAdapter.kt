/*
 * Binds each BingeRowUi to one row: it loads the cover through ImageLoader from the series id,
 * cover URL and type, sets the title, subtitle and status texts, and hands the heat value to
 * HeatValueBinder. LoadMoreModule lets the base adapter add paging at the list end.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.ImageView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import ui.floatbar.HeatValueBinder

class BingeRowAdapter(layoutResId: Int, data: MutableList<BingeRowUi>?) : BaseQuickAdapter<BingeRowUi, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BingeRowUi) {

        val coverLoader = ImageLoader
        val coverView = holder.getView<ImageView>(2131296780)
        coverLoader.loadCover(
            context, coverView, item.seriesId, item.coverUrl, item.type, 8, 0
        )
        holder.setText(2131297865, item.title)
        holder.setText(2131297844, item.subtitle)
        holder.setText(2131297838, item.statusText)
        HeatValueBinder.bindHeatToHolder(holder, item.heatValue)
    }
}
