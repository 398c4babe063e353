/*
 * Binds poster cells: the cover through ImageLoader, the title, and the billing badge through
 * HeatValueBinder. Default arguments let the adapter be created with no arguments, using
 * item_series_poster and an empty list. LoadMoreModule adds paging.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

class SeriesListAdapter(
    layoutResId: Int = R.layout.item_series_poster,
    data: MutableList<SeriesListBean>? = null
) : BaseQuickAdapter<SeriesListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        val bean = item
        ImageLoader.loadCover(
            context,
            holder.getView(R.id.iv_poster),
            bean.seriesId,
            bean.coverUrl,
            bean.type,
            8,
            0
        )
        holder.setText(R.id.tv_series_name, bean.title)
        HeatValueBinder.bindBillingBadge(holder, bean.isUnique, bean.billingMode)
    }
}
