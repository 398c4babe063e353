/*
 * Binds message rows in a pageable list: the title, the content rendered from HTML and a short
 * formatted creation time.
 */
package app.series.ui

import android.widget.TextView
import androidx.core.text.HtmlCompat
import adapter.ItemAdapter
import app.cover.AppUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean

class MessageAdapter(layoutResId: Int, data: List<*>?) :
    ItemAdapter(layoutResId, data as MutableList<Any>?),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, o: Any) {
        val data = o as MyMessageBean
        holder.setText(R.id.tv_message_title, data.title)
        val tvCon = holder.getView<TextView>(R.id.tv_con)
        val html = data.content
        // Blank content gives empty text, and if HTML parsing throws, the raw content is shown as
        // plain text.
        val spanned =
            if (html.isNotBlank()) {
                try {
                    HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
                } catch (e: Exception) {
                    html
                }
            }
            else ""
        tvCon.text = spanned
        holder.setText(R.id.tv_time, AppUtils.formatShortTime(data.createTime))
    }
}
