/*
 * Binds tag chips showing each name, with 4dp right padding on every chip except the last.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.Tag

class TagAdapter( layoutResId: Int, data: List<Any>?) : ItemAdapter(layoutResId, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as Tag
        holder.setText(R.id.title, bean.name?:"")
        val bg = holder.getView<ConstraintLayout>(R.id.item_layout)
        val currentPosition = holder.absoluteAdapterPosition
        // A single-item list has position 0, so its only chip keeps the padding. At density 3, 4dp
        // becomes 12px.
        if (currentPosition != 0 && currentPosition == data.size - 1) {
            bg.setPadding(0, 0, 0, 0)
        } else {
            val rightPadding = (4 * context.resources.displayMetrics.density + 0.5f).toInt()
            bg.setPadding(0, 0,rightPadding,0)
        }
    }
}
