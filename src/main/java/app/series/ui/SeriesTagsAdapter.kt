/*
 * Binds series rows with a cover, title, description, billing badge, horizontal tag strip, episode
 * status text and heat value. When rankLabel is null, each row shows its 1-based rank with special
 * icons for the first three places; otherwise both rank views are hidden. Each row's tag list
 * reuses the TextItemAdapter created on its first bind.
 */
package app.series.ui

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

class SeriesTagsAdapter(
    val rankLabel: String?,
) : BaseQuickAdapter<SeriesListBean, BaseViewHolder>(
    R.layout.item_series_tags,
    null
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        val bean = item
        ImageLoader.loadCover(context, holder.getView(R.id.iv_poster), bean.seriesId, bean.coverUrl, bean.type, 8, 0)
        holder.setText(R.id.tv_title, bean.title)
        holder.setText(R.id.tv_desc, bean.description ?: "")
        // Subtracting the header count gives the data index; with one header, the first item is at
        // binding position 1, giving 0, rank "1" and the first-place icon.
        val position = holder.bindingAdapterPosition - headerLayoutCount
        val ivClassic = holder.getView<ImageView>(R.id.iv_classic)
        val tvClassic = holder.getView<TextView>(R.id.tv_classic)
        if (rankLabel == null) {
            ivClassic.visibility = View.VISIBLE
            tvClassic.text = (position + 1).toString()
            val rankIcon = when (position) {
                0 -> R.drawable.rank_first_icon
                1 -> R.drawable.rank_second_icon
                2 -> R.drawable.rank_third_icon
                else -> R.drawable.rank_num_icon
            }
            ivClassic.setImageResource(rankIcon)
        } else {
            ivClassic.visibility = View.GONE
            tvClassic.visibility = View.GONE
        }
        HeatValueBinder.bindBillingBadge(holder, bean.isUnique, bean.billingMode)
        val rvTags = holder.getView<RecyclerView>(R.id.rv_tags)
        // A null tag list counts as empty, and names are trimmed with blank or null names dropped,
        // so [" A ", "  ", null] becomes ["A"].
        val tagNames = bean.tags.orEmpty().mapNotNull { tag -> tag.name?.trim()?.takeIf { it.isNotEmpty() } }
        // Holders are recycled, so the layout manager and the disabled item animator are set only
        // when the adapter is first created.
        val adapter = rvTags.adapter as? TextItemAdapter
            ?: TextItemAdapter().also { tagAdapter ->
                rvTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rvTags.itemAnimator = null
                rvTags.adapter = tagAdapter
            }
        // Stopping any fling and jumping back to the start keeps a recycled row from showing the
        // scroll offset left by the previous item.
        rvTags.stopScroll()
        adapter.setList(tagNames)
        (rvTags.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        rvTags.visibility = if (tagNames.isEmpty()) View.GONE else View.VISIBLE
        // Only the exact string "completed" picks the completed text; any other value, including
        // null, uses the update text, and episodeCount is formatted into either one.
        val statusText =
            if ("completed" == bean.serializationStatus) {
                context.getString(R.string.completed_episode).format(bean.episodeCount)
            } else {
                context.getString(R.string.short_drama_episode_update).format(bean.episodeCount)
            }
        holder.setText(R.id.tv_update, statusText)
        HeatValueBinder.bindHeatValue(holder, bean.heatValue)
    }
}
