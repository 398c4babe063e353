/*
 * Shows episode ranges as start-end chips and marks the one at selectedPosition with the primary
 * color and bold type.
 */
package app.series.ui

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.ui.callback.EpisodeRange
import adapter.ItemAdapter

class TimeRangeAdapter(
    layoutResId: Int,
    data: MutableList<EpisodeRange>?
) : ItemAdapter(layoutResId, data as MutableList<Any>?) {

    /**
     * Defaults to the first row. Changing it does not rebind, so callers must refresh both the old
     * and the new rows.
     */
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        val range = item as EpisodeRange
        val tvRange = holder.getView<TextView>(R.id.tv_range)

        // 设置文字（如 "1-5"）
        tvRange.text = "${range.start}-${range.end}"

        // 选中状态
        val isSelected = holder.bindingAdapterPosition == selectedPosition
        // Every bind sets both color and typeface, so a recycled chip drops its previous selection
        // style.
        tvRange.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.color_primary else R.color.color_text_primary))
        tvRange.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
