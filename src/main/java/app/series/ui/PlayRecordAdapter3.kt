/*
 * Extends PlayRecordAdapter2's play-record rows with tighter text padding, a last-episode label
 * and a relative last-played time. A full bind runs the parent's bindItem and then fills these two
 * labels. A partial refresh whose payloads are all "watch_history_time" redraws only the two
 * labels and leaves the rest of the row as it was. The label helpers live in a private companion
 * and read only the holder and the bean.
 */
package app.series.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import ui.floatbar.RelativeTime
import ui.floatbar.RelativeUnit

class PlayRecordAdapter3(layoutResId: Int, data: MutableList<PlayRecordsBean>? = null) :
    PlayRecordAdapter2(layoutResId, data) {

    /**
     * Full binds go through bindItem, so the steps added here run after the parent's binding.
     */
    override fun convert(holder: BaseViewHolder, item: PlayRecordsBean) {
        bindItem(holder, item as PlayRecordsBean)
    }

    /**
     * Payload binds are routed through bindPayloads, which chooses between a label-only refresh
     * and the parent's handling.
     */
    override fun convert(holder: BaseViewHolder, item: PlayRecordsBean, payloads: List<Any>) {
        bindPayloads(holder, item as PlayRecordsBean, payloads)
    }

    override fun bindItem(holder: BaseViewHolder, item: PlayRecordsBean) {
        super.bindItem(holder, item)
        // 3dp converted to pixels and truncated; at density 2.75 this gives 8px.
        val dp3 = (3 * holder.itemView.resources.displayMetrics.density).toInt()
        // Only the direct TextView children of cl_text are adjusted, and their left and right
        // padding are kept.
        holder.getView<ViewGroup>(R.id.cl_text).children
            .filterIsInstance<TextView>()
            .forEach { tv ->
                tv.includeFontPadding = false
                tv.setPadding(tv.paddingLeft, dp3, tv.paddingRight, dp3)
            }
        // These labels run after super, so they replace whatever the parent bound into the same
        // views.
        bindLastEpisode(holder, item)
        bindLastPlayTime(holder, item)
    }

    override fun bindPayloads(
        holder: BaseViewHolder,
        item: PlayRecordsBean,
        payloads: List<Any>
    ) {
        // 只含观看时间变更的局部刷新仅更新相关字段
        if (payloads.isNotEmpty()) {
            // Any payload other than the exact string "watch_history_time" sends the refresh to
            // the parent. For example, ["watch_history_time"] refreshes only the labels, while
            // ["watch_history_time", "x"] goes to super.
            val hasOtherField = payloads.any { payload ->
                payload != "watch_history_time"
            }
            
            if (hasOtherField) {
                super.bindPayloads(holder, item, payloads)
            } else {
                bindLastEpisode(holder, item)
                bindLastPlayTime(holder, item)
            }
        } else {
            // Empty payloads are passed to the parent unchanged.
            super.bindPayloads(holder, item, payloads)
        }
    }

    private companion object {
        fun bindLastPlayTime(holder: BaseViewHolder, bean: PlayRecordsBean) {
            val context = holder.itemView.context

            val lastPlayTime = bean.lastPlayTime
            val nowMillis = System.currentTimeMillis()
            // If lastPlayTime is null, or parsing it yields null, the row shows the "never" text.
            val lastPlayTimeMillis = lastPlayTime?.let { AppUtils.parseIsoTime(it) }

            val relativeTime = if (lastPlayTimeMillis != null) {
                // Clamping at zero makes a timestamp in the future show as "now".
                val diffMillis = (nowMillis - lastPlayTimeMillis).coerceAtLeast(0L)
                // Each bucket floors to whole units: 90000 ms gives 1 minute, 7200000 ms gives 2
                // hours and 90000000 ms gives 1 day.
                when {
                    diffMillis < 60000L -> RelativeTime(RelativeUnit.NOW, 0)
                    diffMillis < 3600000L -> RelativeTime(RelativeUnit.MINUTES, (diffMillis / 60000L).toInt())
                    diffMillis < 86400000L -> RelativeTime(RelativeUnit.HOURS, (diffMillis / 3600000L).toInt())
                    else -> RelativeTime(RelativeUnit.DAYS, (diffMillis / 86400000L).toInt())
                }
            } else {
                null
            }

            val relativeText = if (relativeTime == null) {
                context.getString(R.string.date_time_never)
            } else {
                val count = relativeTime.count
                when (relativeTime.unit) {
                    RelativeUnit.NOW -> context.getString(R.string.date_time_now)
                    // Minutes and hours pick a singular or plural string by checking count == 1,
                    // while days go through a plurals resource.
                    RelativeUnit.MINUTES -> if (count == 1) context.getString(R.string.date_minute) else context.getString(
                        R.string.date_minute_s,
                        count
                    )
                    RelativeUnit.HOURS -> if (count == 1) context.getString(R.string.date_hour) else context.getString(
                        R.string.date_hour_s,
                        count
                    )
                    RelativeUnit.DAYS -> context.resources.getQuantityString(
                        R.plurals.date_time_days,
                        count,
                        count
                    )
                }
            }

            val tvTime = holder.getView<TextView>(R.id.tv_time)

            tvTime.text = relativeText
            // The time view is always shown, because every path above yields some text.
            tvTime.visibility = View.VISIBLE
        }

        fun bindLastEpisode(holder: BaseViewHolder, bean: PlayRecordsBean) {
            val context = holder.itemView.context
            val lastEpisodeNumber = bean.lastEpisodeNumber
            // A positive episode number wins; otherwise the trimmed watchLastName, then the
            // trimmed lastEpisodeTitle, is used if non-empty.
            val lastEpisodeNumberText = if (lastEpisodeNumber > 0) {
                context.getString(R.string.episode_number_format, lastEpisodeNumber)
            } else {
                null
            }

            val label = lastEpisodeNumberText
                ?: bean.watchLastName?.trim()?.takeIf { it.isNotEmpty() }
                ?: bean.lastEpisodeTitle?.trim()?.takeIf { it.isNotEmpty() }

            val tvLastEpisode = holder.getView<TextView>(R.id.tv_lastEpisodeNumber)
            tvLastEpisode.text = label?.let { context.getString(R.string.last_episode_format, it) }.orEmpty()
            // With no label source the view is hidden and its text cleared, so a recycled row
            // shows nothing stale.
            tvLastEpisode.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

}
