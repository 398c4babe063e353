/*
 * Binds one string label per row and shows or removes the rootBg background according to the
 * adapter-wide showLabel flag.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class LabelAdapter(layoutResId: Int, data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    /**
     * Read on each bind, so a change shows only on rows bound again; false sets rootBg to GONE
     * rather than just hiding it.
     */
    var showLabel = false
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv, item)
        if (showLabel) holder.setVisible(R.id.rootBg, true) else holder.setGone(
            R.id.rootBg, true
        )
    }
}
