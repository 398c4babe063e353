/*
 * Binds each MoreServiceBean to a name label and an icon loaded with Glide; a null name shows
 * empty text. The transparent placeholder leaves the icon blank while it loads, and dontAnimate
 * skips the fade-in.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MoreServiceBean

class MoreServiceAdapter(
    layoutResId: Int,
    data: MutableList<MoreServiceBean>?
) : BaseQuickAdapter<MoreServiceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MoreServiceBean) {
        val bean = item
        holder.setText(R.id.tv_name, bean.name ?: "")
        // Glide.with(itemView) ties the request to the view, so recycling the row replaces the
        // earlier load.
        com.bumptech.glide.Glide.with(holder.itemView)
            .load(bean.iconUrl)
            .centerInside()
            .dontAnimate()
            .placeholder(android.R.color.transparent)
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
