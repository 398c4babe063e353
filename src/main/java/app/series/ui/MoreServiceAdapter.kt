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
        // A null name is shown as empty text.
        holder.setText(R.id.tv_name, bean.name ?: "")
        // Loading is bound to the item view, so the icon request follows that view's lifecycle.
        com.bumptech.glide.b_2.e(holder.itemView)
            .n(bean.iconUrl)
            .l(D1.m_2.b, D1.t_2(), true)
            .j()
            .e(android.R.color.transparent)
            .A(holder.getView<ImageView>(R.id.iv_icon))
    }
}
