/*
 * Shows a series reward ranking. Row 0 is a spotlight for the first entry, and later rows are rank
 * entries. With fewer than two entries, the list falls back to a centred text row. updateEntries
 * is the way data comes in: it fills missing ranks, reorders entries and redraws. All three
 * callbacks key off getItemViewType, and bindTags fills each row's horizontal tag strip.
 */
package app.series.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import app.player.ClickDispatcher
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.network.bean.Tag
import app.reward.ui.RewardUserRowBinder
import kotlin.math.max
import sorting.FileComparator
import ui.floatbar.HeatValueBinder

class SeriesRankingAdapter(
    val onSeriesClick: (SeriesRewardRankingBean) -> Unit,
    val onRetry: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * items[0] feeds only the spotlight. Rank rows read items[position], so entries from index 1
     * appear at matching positions.
     */
    var items = emptyList<SeriesRewardRankingBean>()
    var rankingTitle: String? = null

    /**
     * 用于更新数据
     *
     * @param rankingTitle 榜单标题
     * @param entries 榜单剧集数据
     */
    fun updateEntries(rankingTitle: String?, entries: List<SeriesRewardRankingBean>) {
        // A null or non-positive rank becomes the one-based position in the incoming list, before
        // sorting. For example, ranks [null, 0, 5] become [1, 2, 5]. The copies are then ordered
        // by FileComparator(23).
        items = entries.mapIndexed { index, item ->
            item.copy(
            rank = item.rank?.takeIf { rank -> rank > 0 } ?: (index + 1)
        )
        }.sortedWith(FileComparator(23))
        this.rankingTitle = rankingTitle
        notifyDataSetChanged()
    }


    /**
     * There are never fewer than two rows. With 0 or 1 entries the count is 2, and with 5 entries
     * it is 5: the spotlight plus four rank rows.
     */
    override fun getItemCount(): Int {
        return max(2, items.size)
    }

    /**
     * Position 0 is always the spotlight. With at most one entry, position 1 is the text row;
     * otherwise every later position is a rank row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 0

            items.size <= 1 -> 2

            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        when (getItemViewType(position)) {
            0 -> {
                // With no entries, the spotlight is hidden, its texts and tags are cleared and no
                // cover is loaded.
                val entry = items.firstOrNull()
                itemView.findViewById<View>(R.id.rankingSummarySpotlight).visibility =
                    if (entry != null) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.rankingSpotlightTitle).text = entry?.title ?: ""
                // The author label shows only for a non-blank nickname. Otherwise the text is
                // cleared, so a recycled view keeps no stale name.
                itemView.findViewById<TextView>(R.id.rankingSpotlightCreator).text = entry?.creatorNickName?.takeIf { nickName -> nickName.isNotBlank() }?.let { nickName -> itemView.context.getString(
                    R.string.stv_detail_video_author_label, nickName) } ?: ""
                itemView.findViewById<TextView>(R.id.rankingSpotlightDescription).text = entry?.description ?: ""
                bindTags(itemView.findViewById<RecyclerView>(R.id.rankingSpotlightTags), entry?.tags ?: emptyList(), highlighted = true)
                entry?.let { entry ->
                    ImageLoader.loadCover(itemView.context, itemView.findViewById<ImageView>(R.id.rankingSpotlightCover), entry.seriesId, entry.coverUrl, entry.type, 8, 0)
                }
                itemView.setOnClickListener(RankingClickListener(entry, this))
            }

            1 -> {
                val entry = items[position]
                val isFirstVisibleRankItem = position == 1
                // The first rank row gets the top background and 16dp top padding. Every other row
                // gets a different background and zero top padding, which also resets recycled
                // rows.
                itemView.setBackgroundResource(if (isFirstVisibleRankItem) R.drawable.bg_ranking_rank_item_top else 2131035882)
                val rankVerticalPadding = if (isFirstVisibleRankItem) RewardUserRowBinder.dpToPx(itemView, 16) else 0
                itemView.setPadding(itemView.paddingLeft, rankVerticalPadding, itemView.paddingRight, itemView.paddingBottom)
                ImageLoader.loadCover(itemView.context, itemView.findViewById<ImageView>(R.id.rankingEntryCover), entry.seriesId, entry.coverUrl, entry.type, 8, 0)
                itemView.findViewById<TextView>(R.id.rankingEntryTitle).text = entry.title ?: ""
                itemView.findViewById<TextView>(R.id.rankingEntrySubtitle).text = entry.description ?: ""
                itemView.findViewById<TextView>(R.id.rankingEntryStatus).text = itemView.context.getString(if (entry.serializationStatus == "completed") R.string.stv_series_serial_status_completed else R.string.stv_series_serial_status_updating, entry.episodeCount)
                HeatValueBinder.bindHeat(itemView.findViewById<TextView>(R.id.rankingEntryHeat), entry.heatValue, itemView.findViewById<View?>(R.id.rankingEntryHeatIcon))
                // Ranks 1 to 3 show an image badge and hide the numeric label; any other rank
                // shows the label. Entries stored by updateEntries always have a positive rank.
                val badgeRes = when (entry.rank) {
                    1 -> 2131689796
                    2 -> 2131689798
                    3 -> 2131689797
                    else -> null
                }
                val rankBadgeView = itemView.findViewById<ImageView>(R.id.rankingEntryBadge)
                rankBadgeView.visibility = if (badgeRes != null) View.VISIBLE else View.GONE
                if (badgeRes != null) rankBadgeView.setImageResource(badgeRes)
                val rankLabelView = itemView.findViewById<TextView>(R.id.rankingEntryRankLabel)
                rankLabelView.visibility = if (badgeRes == null) View.VISIBLE else View.GONE
                rankLabelView.text = entry.rank.toString()
                val tagsView = itemView.findViewById<RecyclerView>(R.id.rankingEntryTags)
                val list = entry.tags ?: emptyList()
                bindTags(tagsView, list, highlighted = false)
                itemView.setOnClickListener(RankingClickListener(this, entry))
            }

            // The text shows rankingTitle when it is set. Otherwise it shows the empty-ranking
            // message when there are no entries, or stays blank when the single entry sits in the
            // spotlight.
            2 -> (itemView as TextView).apply {
                itemView.setBackgroundResource(R.drawable.bg_ranking_rank_item_top)
                text = rankingTitle ?: if (items.isEmpty()) {
                    context.getString(R.string.stv_ranking_empty_title)
                } else {
                    ""
                }
                itemView.setOnClickListener(ClickDispatcher(this@SeriesRankingAdapter, 20))
            }
        }
    }

    /**
     * Every type shares ChipViewHolder. Type 0 and type 1 inflate layouts without attaching them.
     * Any other type builds a full-width (MATCH_PARENT), 120dp, centred grey TextView, which
     * onBindViewHolder casts back to TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ChipViewHolder(
            when (viewType) {
                0 -> layoutInflater.inflate(R.layout.item_series_ranking_hero, parent, false)
                1 -> layoutInflater.inflate(R.layout.item_series_ranking_rank_entry, parent, false)
                else -> TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(-1, RewardUserRowBinder.dpToPx(this, 120))
                    gravity = Gravity.CENTER
                    textSize = 14.0f
                    setTextColor(Color.parseColor("#86909C"))
                }
            }
        )
    }

    companion object {
        @JvmStatic
        fun bindTags(tagField: RecyclerView, tags: List<Tag>, highlighted: Boolean) {
            // Null or blank names are dropped. When none remain, the strip is hidden but still
            // receives an empty list, so old chips disappear.
            val values = tags.mapNotNull<Tag, String> { tag -> tag.name.takeUnless { naturalValue -> naturalValue.isNullOrBlank() } }
            tagField.visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
            if (tagField.layoutManager == null) {
                tagField.layoutManager = LinearLayoutManager(tagField.context, 0, false)
                tagField.itemAnimator = null
            }
            // An existing TagChipAdapter is reused, so highlighted takes effect only when a strip
            // first gets its adapter. Scrolling to 0 clears a recycled strip's old offset.
            val adapter = tagField.adapter as? TagChipAdapter ?: TagChipAdapter(highlighted).also { tagField.adapter = it }
            adapter.items = values
            adapter.notifyDataSetChanged()
            tagField.scrollToPosition(0)
        }
    }
}
