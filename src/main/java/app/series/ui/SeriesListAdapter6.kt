/*
 * List adapter for SeriesListBean rows. On each bind it loads the cover through ImageLoader, fills
 * the title, description and status line, and passes the heat value to HeatValueBinder. It also
 * rebuilds up to three tag chips. The incoming list is copied with toMutableList, so later changes
 * to the caller's list do not reach the adapter.
 */
package app.series.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

/**
 * 短剧列表
 * */
class SeriesListAdapter6(layoutResId: Int, data: List<SeriesListBean>?) : BaseQuickAdapter<SeriesListBean, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        ImageLoader.loadCover(
            context,
            holder.getView<ImageView>(R.id.ivCover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0
        )
        
        // 标题
        holder.setText(R.id.tvTitle, item.title)
        
        // 简介
        holder.setText(R.id.tvDescription, item.description ?: "")
        
        // 状态/集数
        val statusText = if (item.serializationStatus == "completed") {
            // Only the exact string "completed" selects the completed-status text. Any other
            // value, including null, shows the plain episode count.
            context.getString(R.string.series_complete_status, item.episodeCount)
        } else {
            context.getString(R.string.series_episode, item.episodeCount)
        }
        holder.setText(R.id.tvStatus, statusText)
        
        // Heat value
        HeatValueBinder.bind(holder, item.heatValue)

        // Tags - up to 3
        val tagsContainer = holder.getView<LinearLayout>(R.id.tagsContainer)
        // Recycled rows still hold the previous item's chips, so the container is cleared before
        // new chips are added.
        tagsContainer.removeAllViews()

        // Blank names are dropped before take(3), so they do not use up a slot. For example, [A, "
        // ", B, C, D] shows A, B and C.
        val tagNames = item.tags
            .orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf { name -> name.isNotEmpty() } }
            .take(3)

        if (tagNames.isEmpty()) {
            tagsContainer.visibility = View.GONE
        } else {
            tagsContainer.visibility = View.VISIBLE
            // Padding, gap and background are read once per bind and shared by all chips in the
            // row.
            val padH = context.resources.getDimensionPixelSize(R.dimen.padding_10dp)
            val padV = context.resources.getDimensionPixelSize(R.dimen.series_card_tag_pad_v)
            val gap = context.resources.getDimensionPixelSize(R.dimen.width_5dp)
            val bgRes = R.drawable.bg_series_card_tag_yellow
            tagNames.forEachIndexed { index, tag ->
                val tv = android.widget.TextView(context).apply {
                    text = tag
                    textSize = 10f
                    gravity = android.view.Gravity.CENTER
                    // A single line keeps long tag names from wrapping inside the chip.
                    setSingleLine(true)
                    setTextColor(ContextCompat.getColor(context, R.color.series_card_tag_text))
                    setBackgroundResource(bgRes)
                    setPadding(padH, padV, padH, padV)
                }
                tagsContainer.addView(tv, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Only chips after the first get the gap as a start margin.
                    if (index > 0) {
                        marginStart = gap
                    }
                })
            }
        }
    }
}
