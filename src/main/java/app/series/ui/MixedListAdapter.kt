/*
 * Binds one of three row kinds, fixed by the constructor's itemType: rank tabs, episode rows or
 * payment channel groups. Each branch compares a holder position with the public selectedPosition,
 * so after changing it the caller must rebind the old and new rows for the highlight to move. In
 * episode rows, the wave animation shows only on the selected playable row, and it is stopped when
 * a row is rebound to another state or detached from the window.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeRankinBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.view.VoiceWaveView
import w2.PaymentChannelUtils

/**
 * 根据 itemType 绑定不同条目：0 为排行标签，1 为剧集，其余为支付渠道分组
 */
class MixedListAdapter(
    layoutResId: Int,
    data: MutableList<Any>?,
    private val itemType: Int
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    /**
     * Index of the highlighted row, defaulting to the first. The tab and payment branches compare
     * it with bindingAdapterPosition, the episode branch with absoluteAdapterPosition.
     */
    @JvmField
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        when (itemType) {
            0 -> {
                val tab = item as HomeRankinBean
                holder.setText(R.id.name, tab.title)
                // Selection is set through isSelected, so selector drawables or colours in the
                // layout can react to it.
                holder.itemView.isSelected = holder.bindingAdapterPosition == selectedPosition
            }

            1 -> {
                val bean = item as SeriesEpisodeList
                val tvRank = holder.getView<TextView>(R.id.tv_rank)
                val ivBg = holder.getView<ImageView>(R.id.iv_bg)
                val waveView = holder.getView<VoiceWaveView>(R.id.voic_e_waveview)

                // Inside a ConcatAdapter this position counts from the start of the combined list,
                // unlike the bindingAdapterPosition used for the rank number below.
                val absolutePosition = holder.absoluteAdapterPosition

                val isSelected = absolutePosition == selectedPosition
                // Rows that are not allowed to play are treated as premium.
                val isPremium = !bean.isAllowPlay

                // The rank is 1-based, so the first row shows "1".
                tvRank.text = (holder.bindingAdapterPosition + 1).toString()
                tvRank.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isSelected) R.color.dstd_text_key_color else R.color.dstd_text_secondary_color
                    )
                )

                // 不可播放时显示 iv_bg
                ivBg.visibility = if (isPremium) View.VISIBLE else View.GONE

                // The wave shows only on a row that is both selected and playable; for example, a
                // selected premium row shows iv_bg and no wave.
                waveView.visibility = if (!isSelected || isPremium) View.GONE else View.VISIBLE
                // Stopping the animation when hidden keeps a recycled holder from animating while
                // it is not visible.
                if (waveView.visibility != View.VISIBLE) {
                    waveView.stopAnimation()
                }
            }
            else -> {
                val bean = item as PaymentChannelGroupBean
                val isSelected = holder.bindingAdapterPosition == selectedPosition
                holder.itemView.isSelected = isSelected
                // Unselected rows get a null background, so a recycled view does not keep the
                // selected drawable.
                holder.itemView.background =
                    if (isSelected) ContextCompat.getDrawable(
                        context,
                        R.drawable.item_background_selected
                    ) else null

                // 国家地区
                val regionText = bean.region?.trim().orEmpty().ifBlank { "—" }
                holder.setText(R.id.tv_region, regionText)

                // 支持国家（使用 tabs）
                val tabs = PaymentChannelUtils.getCountryTabs(bean)
                // Non-blank country codes are joined with " / ", so ["US", "", "GB"] gives "US /
                // GB". With no codes left, the trimmed channelType is used, and if that is blank
                // too, a dash.
                val supportCountries = tabs.map { it.code }
                    .filter { it.isNotBlank() }
                    .joinToString(" / ")
                    .ifBlank { bean.channelType?.trim().orEmpty() }
                    .ifBlank { "—" }
                holder.setText(R.id.tv_support_countries, supportCountries)

                // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does
                // not shift when the selection changes.
                holder.getView<ImageView>(R.id.iv_check).visibility =
                    if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (itemType == 1) {
            // getViewOrNull tolerates a layout without the wave view, and the animation is stopped
            // before the superclass handles the detach.
            holder.getViewOrNull<VoiceWaveView>(R.id.voic_e_waveview)?.stopAnimation()
            super.onViewDetachedFromWindow(holder)
        } else {
            super.onViewDetachedFromWindow(holder)
        }
    }
}
