/*
 * Renders TabItem entries as text tabs whose weight, size, colour and indicator visibility follow
 * each item's selected flag. The public highlighted flag switches the whole strip to a second
 * colour pair. It is read on every bind, so callers must refresh the adapter after changing it.
 */
package app.series.ui

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import g4.TabItem
import kotlin.math.max

class HighlightTextAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    /**
     * When true, tabs use the auto_* title and secondary colours instead of the style and
     * bottom-tab colours.
     */
    @JvmField
    var highlighted: Boolean = false
    override fun convert(holder: BaseViewHolder, item: Any) {
        val selectionItem = item as TabItem

        val container = holder.getView<ConstraintLayout>(R.id.container)
        container.setPadding(0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_15), 0)

        val textView = holder.getView<TextView>(R.id.name)
        val icon = holder.getView<ImageView>(R.id.iv_indicator)
        val drawable = icon.drawable
        // The text is at least as wide as the indicator drawable, so a short title is never
        // narrower than its indicator; with no drawable there is no minimum.
        val minTextWidth = if (drawable == null) 0 else max(drawable.intrinsicWidth, 0)
        textView.minWidth = minTextWidth

        holder.setText(R.id.name, selectionItem.title)
        textView.setTypeface(null, if (selectionItem.selected) Typeface.BOLD else Typeface.NORMAL)
        textView.setTextColor(
            ContextCompat.getColor(
                context,
                if (highlighted && selectionItem.selected) R.color.auto_title_text_color else if (highlighted) R.color.auto_secondary_text_color else if (selectionItem.selected) R.color.style_text_color else R.color.bottom_tab_text_color
            )
        )
        val textSizeRes = if (selectionItem.selected) R.dimen.selection_toolbar_title_text_size else R.dimen.selection_spinner_text_size
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeRes))

        // Underline and indicator appear together only on the selected tab; both branches set
        // visibility because rows are recycled.
        if (selectionItem.selected) {
            holder.setVisible(R.id.undereline_highlight, true)
            holder.setVisible(R.id.iv_indicator, true)
        } else {
            holder.setVisible(R.id.undereline_highlight, false)
            holder.setVisible(R.id.iv_indicator, false)
        }
    }
}
