/*
 * Binds only the title of a SeriesListBean row, white, with every case-sensitive occurrence of
 * keyword in a highlight color. Unlike the search result binding, the keyword is not trimmed, so
 * surrounding spaces must match too.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.TextView
import com.talvatro.tianju.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean

/**
 * 标题带关键词高亮的短剧列表适配器
 */
internal class BannerFragment(layoutResId: Int, data: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    var keyword: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val data = item as SeriesListBean
        val tvDramaName = holder.getView<TextView>(R.id.tv_drama_name)
        val text = data.title ?: ""
        val kw = keyword ?: ""
        val spannable = android.text.SpannableString(text)
        spannable.setSpan(
            android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.white_100)),
            0, text.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        val highlightColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_f6d666)
        var start = 0
        // A null or empty keyword skips the loop entirely. Each pass starts after the previous
        // match, so "abab" with "ab" highlights [0,2) and [2,4).
        while (kw.isNotEmpty()) {
            val idx = text.indexOf(kw, start)
            if (idx < 0) break
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(highlightColor),
                idx, idx + kw.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            start = idx + kw.length
        }
        tvDramaName.text = spannable
    }
}
