/*
 * Shows only the title of each SeriesListBean, using a fixed layout and starting with no data.
 * Items of other types fail the cast.
 */
package app.series.ui

import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListAdapter8 : ItemAdapter(2131493102, null) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val t = item as SeriesListBean
        holder.setText(2131297865, t.title)
    }
}
