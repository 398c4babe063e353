/*
 * Binds each statistic row by casting the item to CreatorStatisticItemBean and writing its title
 * and value into two text views.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CreatorStatisticItemBean

class CreatorStatisticAdapter(layoutResId: Int, data: List<Any>?) : ItemAdapter(layoutResId, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val item = item as CreatorStatisticItemBean
        // A null title is shown as an empty string instead of failing.
        holder.setText(R.id.total_title, item.title?:"")
        holder.setText(R.id.total_count, item.value.toString())
    }
}
