package app.series.ui

import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class LabelAdapter(layoutResId: Int, data: List<String>?) : ItemAdapter<String>(layoutResId, data) {
    var showLabel = false
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv, item)
        // Hidden uses gone, so the view takes no space.
        if (showLabel) holder.setVisible(R.id.rootBg, true) else holder.setGone(
            R.id.rootBg, true
        )
    }
}
