/*
 * Binds String items into tv_text and recomputes the row's start margin from its adapter position
 * on each bind.
 */
package app.series.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import adapter.ItemAdapter

/**
 * 通用文本列表适配器：将 `String` 条目渲染到 `R.id.tv_text`，
 * 非首项带起始边距。
 */
class TextItemAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : ItemAdapter(layoutResId, data) {

    constructor() : this(R.layout.item_text, null)

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any non-String item fails this cast with ClassCastException.
        val text = item as String
        holder.setText(R.id.tv_text, text)
        val rawPos = holder.bindingAdapterPosition
        val pos = rawPos
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val density = context.resources
        // Position 0 and a missing position (-1) get no margin. Reassigning layoutParams makes the
        // row lay out again with the new value.
        val margin = if (pos > 0) density.getDimensionPixelSize(R.dimen.space_12) else 0
        val mlp: ViewGroup.MarginLayoutParams = lp
        mlp.marginStart = margin
        holder.itemView.layoutParams = mlp
    }
}
