/*
 * Binds a search result row. It tags the cover with a parsed series id for exposure tracking and
 * loads the cover image. It colors the title white, with every occurrence of the trimmed keyword
 * in a highlight color, then fills billing, heat and episode status. keyword is read on each bind,
 * so only rows bound after it changes pick up the new value.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.R
import app.cover.ImageLoader
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

/**
 * 搜索结果列表适配器
 */
internal class SearchResultAdapter(layoutResId: Int, data: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    /** 搜索关键词，用于高亮匹配 */
    var keyword: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val data = item as SeriesListBean
        val coverView = holder.getView<android.widget.ImageView>(R.id.iv_drama_cover)
        // The id must parse as a positive Long after trimming; " 42 " gives 42, while "abc", "0"
        // or null give null and clear the tag.
        val sid = data.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
        coverView.setTag(R.id.series_id_tag, sid?.let { SeriesIdTag(it) })
        // Removing before adding keeps at most one copy of the shared listener on a recycled view.
        // Rows without a valid id end up with none attached.
        coverView.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
        if (sid != null) coverView.addOnAttachStateChangeListener(SensorsTracker.detachListener)

        ImageLoader.load(context, holder.getView<ImageView>(R.id.iv_drama_cover), data.seriesId, data.coverUrl, data.type, 8, 0)

        // 标题关键词高亮
        val titleView = holder.getView<TextView>(R.id.tv_drama_name)
        val title = data.title ?: ""
        val kw = keyword ?: ""
        val spannable = android.text.SpannableString(title)
        spannable.setSpan(
            android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_FFFFFF)),
            0, title.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        val highlightKw = kw.trim()
        if (highlightKw.isNotEmpty()) {
            val highlightColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_f6d666)
            var start = 0
            while (true) {
                // The search is case-sensitive and resumes after each match, so matches never
                // overlap: "aaa" with keyword "aa" highlights only [0,2).
                val idx = title.indexOf(highlightKw, start)
                if (idx < 0) break
                spannable.setSpan(
                    android.text.style.ForegroundColorSpan(highlightColor),
                    idx, idx + highlightKw.length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                start = idx + highlightKw.length
            }
        }
        titleView.text = spannable

        // 计费模式
        HeatValueBinder.bindBilling(holder, data.isUnique, data.billingMode)
        // 热度值
        HeatValueBinder.bindHeat(holder, data.heatValue)

        // 更新状态
        val status = if ("completed" == data.serializationStatus)
            // Any status other than exactly "completed", including null, falls to the ongoing
            // format.
            String.format(context.getString(R.string.aim_collection_count_completed), data.episodeCount)
        else String.format(context.getString(R.string.aim_collection_count_ongoing), data.episodeCount)
        holder.setText(R.id.tv_update_status, status)
    }
}
