/*
 * Extends the SeriesCardAdapter2 card binding with compact chip padding, an optional flagged view
 * and a status line. A non-blank custom state text takes priority; otherwise the text reflects
 * serialization status and episode count.
 */
package app.series.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListAdapter7 : SeriesCardAdapter2(2131493035, null) {
    /**
     * Defaults to seriesListFilter, which always returns false, so the flagged view stays hidden
     * unless a caller replaces this.
     */
    var visibilityPredicate: (SeriesListBean) -> Boolean = seriesListFilter

    override fun bindCard(holder: BaseViewHolder, item: SeriesListBean) {
        super.bindCard(holder, item)
        val context = holder.itemView.resources.displayMetrics
        val chipRow = holder.getView<ViewGroup>(R.id.tvChips)
        // The padding is 3dp as whole pixels, truncated. At density 2.75 that gives 8px, applied
        // to the top and bottom of each TextView chip, with side padding kept.
        val chipPadding = (3 * context.density).toInt()
        chipRow.children.filter { child ->
            textViewFilter(
                child
            )
        }.forEach { child ->
            val chipView = child as TextView
            chipView.setPadding(chipView.paddingLeft, chipPadding, chipView.paddingRight, chipPadding)
        }
        holder.getView<View>(2131297919).visibility = (if (visibilityPredicate(item)) View.VISIBLE else View.GONE)
        // Blank or null state text falls through to the status-based text below. The early return
        // skips that fallback.
        val customText = item.stateText?.takeIf { value -> value.isNotBlank() }
        if (customText != null) {
            holder.setText(2131297838, customText)
            holder.setVisible(2131297838, true)
            return
        }
        // Only the exact value "completed" selects the completed string. Any other status,
        // including null, shows the updating text formatted with episodeCount.
        val isCompleted = item.serializationStatus == "completed"
        val completedText =
            if (isCompleted) holder.itemView.context.getString(2131887242)
            else holder.itemView.context.getString(R.string.stv_series_serial_status_updating, item.episodeCount)
        holder.setText(2131297838, completedText)
        holder.setVisible(2131297838, true)
    }

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        bindCard(holder, item)
    }
}
