/*
 * Binds a ranking category name into a tab label and styles it from the item's selected flag: the
 * highlight background with white bold text when selected, otherwise no background with normal
 * text in the regular colour.
 */
package app.series.ui

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRankinBean
import adapter.ItemAdapter

class RankNameAdapter(layout: Int, items: MutableList<SeriesRankinBean>?) : ItemAdapter(layout, items as MutableList<Any>?) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        item as SeriesRankinBean
        holder.setText(R.id.series_title, item.name)
        val textView = holder.getView<TextView>(R.id.series_title)
        val selected = item.selected
        // Both branches reset background, colour and typeface, so a recycled label never keeps the
        // previous item's styling.
        if (selected) {
            textView.setBackgroundResource(R.drawable.new_home_selected_bg)
            textView.setTextColor(ContextCompat.getColor(context, R.color.C_FFFFFF))
            textView.setTypeface(null, Typeface.BOLD)
        } else {
            textView.background = null
            textView.setTextColor(ContextCompat.getColor(context, R.color.todayTitleTextColor))
            textView.setTypeface(null, Typeface.NORMAL)
        }

    }
}
