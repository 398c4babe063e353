/*
 * Renders feedback types as chips whose background and text color show the selected entry. The
 * selection lives in each bean's `selected` flag, which `setSelectedIndex` rewrites before
 * rebinding every row.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import adapter.ItemAdapter

class FeedbackTypeAdapter2(
    layoutResId: Int,
    data: MutableList<*>?,
) : ItemAdapter(layoutResId, data as MutableList<Any>?) {
    /** Marks the type at [index] as the chosen one and every other as not chosen. */
    fun setSelectedIndex(index: Int) {
        // An index outside the list clears every flag, so no chip looks chosen; every item must be
        // a `FeedbackTypeBean` or the cast throws.
        data.forEachIndexed { i, item -> (item as FeedbackTypeBean).selected = i == index }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as FeedbackTypeBean
        holder.setText(R.id.tv_type, bean.dictLabel)
        if (bean.selected) {
            holder.setBackgroundResource(R.id.tv_type, R.drawable.ground_10r_30)
            holder.setTextColor(R.id.tv_type, ContextCompat.getColor(context, R.color.white))
        } else {
            holder.setBackgroundResource(R.id.tv_type, R.drawable.ground_10r_20)
            holder.setTextColor(R.id.tv_type, ContextCompat.getColor(context, R.color.color_07071F))
        }
    }
}
