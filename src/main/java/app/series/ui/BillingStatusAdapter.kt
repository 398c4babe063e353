/*
 * Binds one StatusItemSimple row: its label as text, and its selected flag both as the label color
 * and as whether the status icon shows.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import adapter.ItemAdapter
import app.model.StatusItemSimple
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class BillingStatusAdapter(layoutResId: Int, data: List<*>?) :
    ItemAdapter(layoutResId, data as MutableList<Any>?) {
    override fun convert(holder: BaseViewHolder, o: Any) {
        val data = o as StatusItemSimple
        holder.setText(R.id.tv_text, data.label)
        holder.setTextColor(
            R.id.tv_text,
            ContextCompat.getColor(
                context,
                if (data.selected) R.color.kits_theme_text_color else R.color.kits_text_first_color
            )
        )
        // setVisible hides the icon without removing its space, unlike setGone.
        holder.setVisible(R.id.iv_status, data.selected)
    }
}
