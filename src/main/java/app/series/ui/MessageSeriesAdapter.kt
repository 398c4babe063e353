/*
 * Binds a MyMessageBean that refers to a series. It shows the sender's nickname and avatar, a
 * label for the series type, the formatted message time, and the series cover with its title as
 * content description. Every series field is read from seriesVo with safe calls, so a null
 * seriesVo still binds, using the default type label and the fallback title.
 */
package app.series.ui

import adapter.ItemAdapter
import android.widget.ImageView
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.MyMessageBean
import com.chad.library.adapter.base.module.LoadMoreModule
import java.util.Locale

class MessageSeriesAdapter(layoutResId: Int, data: MutableList<Any>?) : ItemAdapter(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Any) {
        val t = item as MyMessageBean
        helper.setText(2131297742, t.fromNickname)
        val itemContext = helper.itemView.context
        // Trimming and lowercasing let " Manju " match "manju". A null or unknown type takes the
        // else label.
        val type = t.seriesVo?.type?.trim()?.lowercase(Locale.getDefault())
        val movieType = when (type) {
            "manju" -> itemContext.getString(2131886805)
            "broadcast_drama" -> itemContext.getString(2131886802)
            else -> itemContext.getString(2131886803)
        }
        helper.setText(2131297562, movieType)
        helper.setText(2131297861, AppUtils.formatMessageTime(helper.itemView.context, t.createTime)) // 时间

        ImageLoader.loadAvatar(context, helper.getView(2131296755), t.fromAvatar)

        val coverUrl = t.seriesVo?.coverUrl
        val coverView = helper.getView<ImageView>(2131296863) // 封面
        // A null or blank title falls back to a string resource before being set as the cover's
        // description.
        val title = t.seriesVo?.title?.trim().orEmpty().ifBlank { context.getString(2131886806) }
        coverView.contentDescription = title
        ImageLoader.loadCover(context, coverView, t.seriesVo?.seriesId, coverUrl, t.seriesVo?.type, 8, 0)

    }
}
