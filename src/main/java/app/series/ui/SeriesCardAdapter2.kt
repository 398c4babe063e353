/*
 * Card-style list adapter for SeriesListBean items, with load-more support. convert delegates to
 * the open bindCard, so a subclass can replace or extend the whole card binding. bindCard loads
 * the cover and sets the title and description. It then rebuilds the tag chips from scratch, shows
 * or hides the episode label, and hands the heat value to HeatValueBinder.
 */
package app.series.ui

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder

open class SeriesCardAdapter2 : BaseQuickAdapter<SeriesListBean, BaseViewHolder>, LoadMoreModule {
    /**
     * The no-argument form uses item_series_card2 and starts with no data. A layout passed to the
     * other constructor must still contain every view id that bindCard looks up.
     */
    constructor() : super(R.layout.item_series_card2, null)

    constructor(layoutResId: Int, data: MutableList<SeriesListBean>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, item: SeriesListBean) {
        bindCard(holder, item)
    }

    open fun bindCard(holder: BaseViewHolder, item: SeriesListBean) {
        val context = holder.itemView.context
        // A null or whitespace-only description becomes an empty subtitle.
        val cleanDescription = item.description?.trim().orEmpty().ifBlank { "" }
        // Tag names are trimmed, and null or empty ones are dropped, keeping their order. For
        // example, [" Drama ", "", null name] yields ["Drama"]. No upper limit on the count is
        // applied here.
        val tags = item.tags.orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
        val episodeText = context.getString(R.string.series_episode, item.episodeCount)

        ImageLoader.loadCover(
            context,
            holder.getView<ImageView>(R.id.ivCover),
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0
        )
        holder.setText(R.id.tvSeriesTitle, item.title)
        holder.setText(R.id.tvSubtitle, cleanDescription)

        val tagsContainer = holder.getView<LinearLayout>(R.id.tagsContainer)
        // Rows are recycled, so the previous item's chips must be removed before new ones are
        // added.
        tagsContainer.removeAllViews()
        val displayTags = ArrayList<String>(tags.size)
        displayTags.addAll(tags)
        val finalTags = displayTags.filter(String::isNotEmpty)

        // With no usable tags the container is set to GONE, so it takes no space in the card.
        if (finalTags.isEmpty()) {
            tagsContainer.visibility = View.GONE
        } else {
            tagsContainer.visibility = View.VISIBLE
            val resources = tagsContainer.context.resources
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.padding_10dp)
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.padding_2dp)
            val marginStart = resources.getDimensionPixelSize(R.dimen.width_5dp)
            val textColor = ContextCompat.getColor(tagsContainer.context, R.color.text_yellow_EDC53E)

            // Each chip is a TextView built in code. Only chips after the first get a width_5dp
            // start margin, so the first chip sits at the container's start edge.
            finalTags.forEachIndexed { index, tag ->
                val tagView = TextView(tagsContainer.context).apply {
                    text = tag
                    setTextColor(textColor)
                    textSize = 10f
                    gravity = Gravity.CENTER
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    background = ContextCompat.getDrawable(tagsContainer.context, R.drawable.bg_coupon_expire)
                }
                tagsContainer.addView(
                    tagView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        if (index > 0) {
                            this.marginStart = marginStart
                        }
                    }
                )
            }
        }

        with(holder.getView<TextView>(R.id.episodeTv)) {
            // The label is hidden only if the formatted string is empty. Otherwise it is made
            // visible again, undoing a GONE left from an earlier item.
            if (episodeText.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = episodeText
            }
        }

        HeatValueBinder.bind(holder, item.heatValue)
    }
}
