/*
 * Draws each feedback type as a button labelled with dictLabel, switching its background and text
 * color by the bean's selected flag.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import adapter.ItemAdapter

/**
 * 反馈类型选择 Adapter，按选中状态切换按钮样式。
 */
class FeedbackTypeAdapter(
    layoutResId: Int,
    data: MutableList<FeedbackTypeBean>?
) : ItemAdapter(layoutResId, data as MutableList<Any>?) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val type = item as FeedbackTypeBean

        holder.setText(R.id.btn_type, type.dictLabel)
        val ctx = context
        // Both branches set background and color, so a recycled button never keeps the other
        // state's style. A change to selected shows only after the row is bound again.
        if (type.selected) {
            holder.setBackgroundResource(R.id.btn_type, R.drawable.btn_type_selected)
            holder.setTextColor(R.id.btn_type, ContextCompat.getColor(ctx, R.color.selected_text))
        } else {
            holder.setBackgroundResource(R.id.btn_type, R.drawable.btn_type_normal)
            holder.setTextColor(R.id.btn_type, ContextCompat.getColor(ctx, R.color.normal_text))
        }
    }
}
