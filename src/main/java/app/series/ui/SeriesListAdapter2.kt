/*
 * Binds series list entries in one of two layouts, chosen by editMode. Both modes set a
 * SeriesIdTag on the cover, load the cover, and fill in title, description, episode label and heat
 * value. editMode adds top-three medal badges, tag chips and a per-user watch-status label; the
 * other mode shows a billing badge and an icon or numeric rank. Watch status depends on
 * currentUserId and rankMap. setUserId clears rankMap and sends a payload, so the payload overload
 * of convert refreshes only that label.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import app.cover.ImageLoader
import app.cover.LoginManager
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import adapter.ItemAdapter
import ui.floatbar.BillingState
import ui.floatbar.HeatValueBinder
import com.chad.library.adapter.base.module.LoadMoreModule

class SeriesListAdapter2(multiLine: Boolean, val editMode: Boolean) :
    ItemAdapter(
        if (editMode) R.layout.series_snap_item_grid else R.layout.series_item_layout,
        null
    ), LoadMoreModule {
    var rankMap: Map<String, Int> = emptyMap()
    var currentUserId: String = ""

    init {
        // Item animations are enabled only when multiLine is true.
        animationEnable = multiLine
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val info = item as SeriesListBean

        // 解析并存储 seriesId
        run {
            // The id is kept only if it trims to a positive Long: " 42 " gives 42, while "0",
            // "abc" or null give a null tag.
            val seriesIdLong = info.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
            val coverImageView = holder.getView<ImageView>(R.id.series_cover)
            coverImageView.setTag(R.id.series_id_tag, seriesIdLong?.let { SeriesIdTag(it) })
            // Removing before adding means a recycled view never holds the listener twice, and a
            // row with no valid id ends with no listener at all.
            coverImageView.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
            if (seriesIdLong != null) {
                coverImageView.addOnAttachStateChangeListener(SensorsTracker.detachListener)
            }
        }

        ImageLoader.load(context, holder.getView(R.id.series_cover), info.seriesId, info.coverUrl, info.type, 8, 0)

        if (!editMode) {
            // isUnique wins over billingMode, so isUnique 1 with billingMode 0 shows the exclusive
            // badge, not the free one.
            val state = when {
                info.isUnique == 1 -> BillingState.UNIQUE
                info.billingMode == 0 -> BillingState.FREE
                else -> BillingState.NONE
            }

            val badge = holder.getView<TextView>(R.id.tv_type)
            when (state) {
                BillingState.UNIQUE -> {
                    badge.visibility = View.VISIBLE
                    badge.setText(R.string.episode_exclusive)
                    badge.setBackgroundResource(R.drawable.purchase_tag)
                }
                BillingState.FREE -> {
                    badge.visibility = View.VISIBLE
                    badge.setText(R.string.toggle_video_free)
                    badge.setBackgroundResource(R.drawable.label_bg_free)
                }
                BillingState.NONE -> badge.visibility = View.GONE
            }
        }

        holder.setText(R.id.series_title, info.title)
        holder.setText(R.id.series_desc, info.description ?: "")
        // Only an exact "completed" uses the finished template; any other status, including null,
        // uses the updating one.
        val episodeLabel = if ("completed" == info.serializationStatus) {
            String.format(context.getString(R.string.series_card_episode), info.episodeCount)
        } else {
            String.format(context.getString(R.string.series_card_episode_update), info.episodeCount)
        }
        holder.setText(R.id.series_episode_count, episodeLabel)

        HeatValueBinder.bind(holder, info.heatValue)

        if (editMode) {
            // The header count is subtracted so the medals follow data indexes 0 to 2. The
            // non-edit branch below uses absoluteAdapterPosition without subtracting
            // headerLayoutCount.
            val pos = holder.bindingAdapterPosition - headerLayoutCount
            val badgeRes = when (pos) {
                0 -> R.mipmap.new_home_ranking_list_no1
                1 -> R.mipmap.new_home_ranking_list_no2
                2 -> R.mipmap.new_home_ranking_list_no3
                else -> 0
            }
            val rankBadge = holder.getView<ImageView>(R.id.rank_badge)
            // A zero resource hides the badge and clears its image, so a recycled row at index 3
            // or beyond loses any earlier medal.
            rankBadge.visibility = if (badgeRes != 0) View.VISIBLE else View.GONE
            rankBadge.setImageResource(badgeRes)
            updateWatchStatus(holder, info)
            // A non-blank stateText overrides the episode label set above.
            info.stateText?.takeIf { it.isNotBlank() }?.let {
                holder.setText(R.id.series_episode_count, it)
            }

            val tagsView = holder.getView<RecyclerView>(R.id.series_tags)
            // The tag adapter and its layout manager are created once per row view and reused on
            // later binds.
            val tagAdapter = (tagsView.adapter as? TextItemAdapter)
                ?: TextItemAdapter(R.layout.series_tag_item, null).also { adapter ->
                    tagsView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    tagsView.itemAnimator = null
                    tagsView.adapter = adapter
                }
            // Null or blank tag names are dropped, and null tags give an empty list, which hides
            // the chip row.
            val names = (info.tags ?: emptyList()).mapNotNull { tag ->
                tag.name?.trim()?.takeIf { it.isNotEmpty() }
            }
            // Stopping and resetting the scroll keeps a recycled row from showing the previous
            // series' chip offset.
            tagsView.stopScroll()
            tagAdapter.setList(names)
            (tagsView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            tagsView.visibility = if (names.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            val rank = holder.absoluteAdapterPosition + 1
            val badge = holder.getView<ImageView>(R.id.series_rank)
            val rankText = holder.getView<TextView>(R.id.rank_text)
            val iconWidth = context.resources.getDimensionPixelSize(R.dimen.size_16)
            val iconHeight = context.resources.getDimensionPixelSize(R.dimen.size_20)
            // Ranks 1 to 3 show a resized icon and hide the number; any other rank hides the icon
            // and shows the number as text.
            when (rank) {
                1 -> {
                    badge.layoutParams = badge.layoutParams.apply {
                        width = iconWidth
                        height = iconHeight
                    }
                    badge.visibility = View.VISIBLE
                    rankText.visibility = View.GONE
                    badge.setImageResource(R.mipmap.logo_number1_icon)
                }
                2 -> {
                    badge.layoutParams = badge.layoutParams.apply {
                        width = iconWidth
                        height = iconHeight
                    }
                    badge.visibility = View.VISIBLE
                    rankText.visibility = View.GONE
                    badge.setImageResource(R.mipmap.logo_number2_icon)
                }
                3 -> {
                    badge.layoutParams = badge.layoutParams.apply {
                        width = iconWidth
                        height = iconHeight
                    }
                    badge.visibility = View.VISIBLE
                    rankText.visibility = View.GONE
                    badge.setImageResource(R.mipmap.logo_number3_icon)
                }
                else -> {
                    badge.visibility = View.GONE
                    rankText.visibility = View.VISIBLE
                    rankText.text = rank.toString()
                }
            }
        }
    }

    /**
     * Outside editMode, or with no payloads, the row is fully bound through super. When every
     * payload is the watch-status marker, only the label is updated; any other mix also falls back
     * to super.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        val info = item as SeriesListBean
        if (!editMode || payloads.isEmpty()) {
            super.convert(holder, info, payloads)
            return
        }

        // Only the watch-status label is refreshed when every payload asks for it
        if (payloads.all { it == "home_ranking_watch_status" }) {
            updateWatchStatus(holder, info)
        } else {
            super.convert(holder, info, payloads)
        }
    }

    fun updateWatchStatus(holder: BaseViewHolder, item: SeriesListBean) {
        // The label shows only when currentUserId is non-blank, LoginManager reports a login, and
        // the id equals the stored "useId" preference.
        val hasUserId = currentUserId.isNotBlank() && LoginManager.isLoggedIn() && currentUserId == AppUtils.getStringPref("useId")
        // Counts of zero or less are treated as missing. With rankMap {"7" to 3}, series "7" shows
        // the count text for 3 in one colour; a series with no entry shows the generic text in the
        // other colour.
        val hs = rankMap[item.seriesId]?.takeIf { it > 0 }
        val label = holder.getView<TextView>(R.id.watch_status_label)
        label.visibility = if (hasUserId) View.VISIBLE else View.GONE
        if (!hasUserId) {
            // Text is cleared while hidden, so a later show never flashes an old value.
            label.text = ""
            return
        }
        label.text = hs?.let { label.context.getString(R.string.home_page_watch_num, it) }
            ?: label.context.getString(R.string.home_page_watch_text)
        label.setTextColor(
            ContextCompat.getColor(
                label.context,
                if (hs != null) R.color.noLoginItemTextColor else R.color.colorProgressBarBg
            )
        )
    }

    /**
     * Ignored outside editMode or when the id is unchanged. A new id empties rankMap, so labels
     * show the generic text until rankMap is set again.
     */
    fun setUserId(userId: String) {
        if (!editMode || currentUserId == userId) {
            return
        }
        currentUserId = userId
        rankMap = emptyMap()
        if (data.isNotEmpty()) {
            // The range starts after the headers and carries the watch-status payload, so only the
            // labels are rebound.
            notifyItemRangeChanged(headerLayoutCount, data.size, "home_ranking_watch_status")
        }
    }
}
