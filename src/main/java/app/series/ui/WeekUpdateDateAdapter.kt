/*
 * Binds a row of date chips, each showing a date and a weekday. The chip at selectedPosition gets
 * the selected background, white text and bold type; the others get the plain background, primary
 * text colour and normal type.
 */
package app.series.ui

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WeekUpdateDateBean

class WeekUpdateDateAdapter(
    layoutResId: Int,
    data: MutableList<Any>
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    /**
     * Compared with bindingAdapterPosition, so callers must rebind the affected rows after
     * changing it.
     */
    @JvmField
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as WeekUpdateDateBean

        val isSelected = holder.bindingAdapterPosition == selectedPosition

        holder.setText(R.id.tv_date, bean.date)
        holder.setText(R.id.tv_week, bean.week)

        // 特殊处理：根据选择状态切换不同的背景
        val bgRes = if (isSelected)
            R.drawable.dimen_2_item_selected_background
        else
            R.drawable.dimen_2_item_background
        holder.setBackgroundResource(R.id.item_container, bgRes)

        // 统一文字颜色
        val textColor = ContextCompat.getColor(
            context,
            if (isSelected) R.color.dstd_text_white_color else R.color.dstd_text_primary_color
        )

        // 对 date 和 week 使用相同的颜色和加粗效果
        val dateTextView = holder.getView<TextView>(R.id.tv_date)
        dateTextView.setTextColor(textColor)
        // Bold or normal style is derived from the view's current typeface family.
        val textStyle = if (isSelected) Typeface.BOLD else Typeface.NORMAL
        // Typeface.create keeps the current family and applies the style, and passing the style
        // again lets setTypeface fake bold when the family has no bold face.
        dateTextView.setTypeface(Typeface.create(dateTextView.typeface, textStyle), textStyle)

        val weekTextView = holder.getView<TextView>(R.id.tv_week)
        weekTextView.setTextColor(textColor)
        // The weekday gets the same colour and style as the date, so both lines of a chip match.
        weekTextView.setTypeface(Typeface.create(weekTextView.typeface, textStyle), textStyle)
    }
}
