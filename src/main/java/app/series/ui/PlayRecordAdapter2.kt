/*
 * Binds saved play-record entries into list rows with cover, title, trimmed description, tag
 * chips, a "watched last" label, an optional selection icon and a heat value. A full bind goes
 * through convert into bindItem, while a payload bind goes into bindPayloads, which only swaps the
 * selection icon. The selectable flag is shared state read during full binds, so changing it
 * affects rows the next time they are fully rebound. Rows are recycled, so each part both shows
 * and hides its views rather than relying on a previous state.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.chad.library.adapter.base.module.LoadMoreModule
import ui.floatbar.HeatValueBinder

open class PlayRecordAdapter2(
    layoutResId: Int,
    data: MutableList<PlayRecordsBean>?,
) : BaseQuickAdapter<PlayRecordsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Only read in bindItem; a payload bind does not consult it, so toggling it needs a full
     * rebind to show or hide icons.
     */
    var selectable: Boolean = false

    /** 绑定播放记录卡片的封面、标题、简介、标签与观看进度。 */
    open fun bindItem(holder: BaseViewHolder, item: PlayRecordsBean) {
        val context = holder.itemView.context
        // Tags are trimmed and blank or null names dropped, e.g. [" A ", " ", null] becomes ["A"].
        val tags = item.tags.orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf(String::isNotEmpty) }
        // Stays an empty string unless the last-watched name has non-blank text; that empty string
        // hides the description view further down.
        val watchStatus = item.watchLastName?.trim().orEmpty()
            .takeIf(String::isNotEmpty)
            ?.let {
                context.getString(R.string.detail_playing_watch_last_label, it)
            }.orEmpty()
        val coverUrl = item.coverUrl.orEmpty()
        val seriesName = item.title.orEmpty()
        val description = item.description.orEmpty().trim()
        val seriesId = item.seriesId.orEmpty()
        val currentEpisode = (item.lastEpisodeNumber - 1).coerceAtLeast(0)

        ImageLoader.load(
            context,
            holder.getView(R.id.cover),
            item.seriesId,
            coverUrl,
            item.type,
            8,
            0,
        )
        holder.setText(R.id.name, seriesName)

        val descView = holder.getView<TextView>(R.id.desc)
        // Both branches set visibility because a recycled row may still be hidden or shown from a
        // previous item.
        if (description.isEmpty()) {
            descView.isVisible = false
        } else {
            descView.isVisible = true
            descView.text = description
        }

        val tagsLayout = holder.getView<LinearLayout>(R.id.tags)
        // Clears chips from the previous item bound to this recycled row; without this, chips
        // would pile up on each bind.
        tagsLayout.removeAllViews()
        val displayTags = tags
            .filter { it.isNotEmpty() }
        if (displayTags.isEmpty()) {
            tagsLayout.isVisible = false
        } else {
            tagsLayout.isVisible = true
            val tagsContext = tagsLayout.context
            val horizontalPadding = tagsContext.resources.getDimensionPixelSize(R.dimen.detail_tag_desc_horizontal_padding)
            val verticalPadding = tagsContext.resources.getDimensionPixelSize(R.dimen.detail_tag_desc_vertical_padding)
            val itemSpacing = tagsContext.resources.getDimensionPixelSize(R.dimen.detail_tag_desc_item_spacing)
            val textColor = ContextCompat.getColor(tagsContext, R.color.text_color)
            // Only chips after the first get a start margin, so three tags yield two gaps of
            // itemSpacing.
            displayTags.forEachIndexed { index, tag ->
                tagsLayout.addView(
                    TextView(tagsContext).apply {
                        text = tag
                        setTextColor(textColor)
                        // TextView interprets this float as scaled pixels.
                        this.textSize = 10f
                        gravity = Gravity.CENTER
                        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                        background = ContextCompat.getDrawable(tagsContext, R.drawable.detail_tag_desc_background)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            if (index > 0) {
                                marginStart = itemSpacing
                            }
                        }
                    },
                )
            }
        }

        val descriptionView = holder.getView<TextView>(R.id.description)
        if (watchStatus.isEmpty()) {
            descriptionView.isVisible = false
        } else {
            descriptionView.isVisible = true
            descriptionView.text = watchStatus
        }

        // Layouts without a selected_image view are left untouched; with one, the icon shows only
        // when selectable is on, and item.selected picks between the two images.
        if (holder.getViewOrNull<ImageView>(R.id.selected_image) != null && selectable) {
            holder.setVisible(R.id.selected_image, true)
            holder.setImageResource(
                R.id.selected_image,
                if (item.selected) R.mipmap.add2 else R.mipmap.play_history_select,
            )
        } else if (holder.getViewOrNull<ImageView>(R.id.selected_image) != null) {
            // Hides the icon without keeping its space when selection mode is off.
            holder.setGone(R.id.selected_image, true)
        }

        // 热度值
        HeatValueBinder.bind(holder, item.heatValue)
    }

    /**
     * Full bind path used when no payloads are present.
     */
    override fun convert(holder: BaseViewHolder, item: PlayRecordsBean) {
        bindItem(holder, item)
    }

    /**
     * Partial-rebind path, which carries payloads instead of redrawing the whole row.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: PlayRecordsBean,
        payloads: List<Any>,
    ) {
        bindPayloads(holder, item, payloads)
    }

    open fun bindPayloads(
        holder: BaseViewHolder,
        item: PlayRecordsBean,
        payloads: List<Any>,
    ) {
        // Unlike bindItem, this does not check selectable or change visibility, so an icon hidden
        // by a full bind stays hidden while its image changes.
        super.convert(holder, item, payloads)
        if (holder.getViewOrNull<ImageView>(R.id.selected_image) != null) {
            holder.setImageResource(
                R.id.selected_image,
                if (item.selected) R.mipmap.add2 else R.mipmap.play_history_select,
            )
        }
    }
}
