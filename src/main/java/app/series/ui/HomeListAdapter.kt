/*
 * Binds one of five row kinds for home-screen lists: filter options with selected styling, tags,
 * series cards with cover, billing and episode text, guardian ranking rows, and series ranking
 * tabs. The kind is chosen once by the constructor's viewType, not per item, so every item in data
 * must be the bean type that viewType expects or the cast in convert fails. Series cards also tag
 * their cover with the parsed series id and hook the shared SensorsTracker detach listener.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.view.isVisible
import app.cover.ImageLoader
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.network.bean.HomeGuardianRankingBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.network.bean.Tag
import java.text.NumberFormat
import java.util.Locale
import ui.floatbar.HeatValueBinder

class HomeListAdapter(layoutResId: Int, data: MutableList<Any>?, private val viewType: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // 按 viewType 绑定不同类型的条目
        when (viewType) {
            3 -> {
                val bean = item as Tag
                holder.setText(R.id.tv_home_tag_item, bean.name.orEmpty())
            }

            0 -> {
                val bean = item as FilterOptionBean
                holder.setText(R.id.tv_home_tag_item, bean.label)
                val titleView = holder.getView<TextView>(R.id.tv_home_tag_item)
                // Both branches set the color, typeface and check icon, so a recycled row never
                // keeps the previous item's selected look.
                if (bean.selected) {
                    holder.setTextColor(R.id.tv_home_tag_item, ContextCompat.getColor(context, R.color.color_333333))
                    titleView.setTypeface(null, Typeface.BOLD)
                    holder.setVisible(R.id.iv_selected, true)
                } else {
                    holder.setTextColor(R.id.tv_home_tag_item, ContextCompat.getColor(context, R.color.color_666666))
                    titleView.setTypeface(null, Typeface.NORMAL)
                    holder.setVisible(R.id.iv_selected, false)
                }
            }
            1 -> {
                val bean = item as SeriesListBean
                val coverView = holder.getView<ImageView>(R.id.iv_cover)
                // Only a positive numeric id counts; blank, non-numeric or zero ids give null, and
                // the null tag clears any id left on a recycled cover.
                val seriesId = bean.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
                coverView.setTag(R.id.series_id_tag, seriesId?.let { SeriesIdTag(it) })
                // Removing before adding keeps the same listener from being registered twice when
                // a view is rebound.
                coverView.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
                if (seriesId != null) coverView.addOnAttachStateChangeListener(SensorsTracker.detachListener)
                ImageLoader.instance.loadCover(
                    context,
                    holder.getView<ImageView>(R.id.iv_cover),
                    bean.seriesId,
                    bean.coverUrl,
                    bean.type,
                    8,
                    0
                )
                holder.setText(R.id.tv_title, bean.title)
                HeatValueBinder.bindBilling(holder, bean.isUnique, bean.billingMode)
                // Completed series use the all-episodes string; every other serialization status
                // uses the running total.
                holder.setText(
                    R.id.tv_tag, if ("completed" == bean.serializationStatus)
                        context.getString(R.string.all_episode, bean.episodeCount)
                    else
                        context.getString(R.string.total_episode, bean.episodeCount)
                )
            }

            2 -> {
                val bean = item as HomeGuardianRankingBean
                // A missing or non-positive rank falls back to the item's position in data plus
                // one, so an unranked item at index 4 shows 5. indexOf matches by equality and
                // returns the first match.
                val rank = bean.rank?.takeIf { it > 0 } ?: (data.indexOf(bean) + 1)
                val topIcon = when (rank) {
                    1 -> R.mipmap.ic_home_rank_first
                    2 -> R.mipmap.ic_home_rank_second
                    3 -> R.mipmap.ic_home_rank_third
                    else -> null
                }
                val rankIcon = holder.getView<ImageView>(R.id.iv_rank)
                // Ranks 1 to 3 show a medal icon and hide the number. Other ranks show the number
                // and clear the icon, so a recycled row drops its old image.
                rankIcon.isVisible = topIcon != null
                if (topIcon != null) {
                    rankIcon.setImageResource(topIcon)
                } else {
                    rankIcon.setImageDrawable(null)
                }
                val rankText = holder.getView<TextView>(R.id.tv_rank)
                rankText.isVisible = topIcon == null
                rankText.text = rank.toString()
                val avatar = holder.getView<ImageView>(R.id.iv_avatar)
                ImageLoader.instance.loadImage(context, avatar, bean.avatar)
                holder.setText(R.id.tv_name, bean.nickname.orEmpty())
                holder.setText(R.id.tv_guardian_title, bean.title.orEmpty())
                val ringView = holder.getView<View>(R.id.layout_desc_ring)
                // The ring behind the guardian title is hidden when the title is null or blank.
                ringView.isVisible = !bean.title.isNullOrBlank()
                // Grouped with the first configured locale, falling back to the default, so 12345
                // shows as "12,345" under an English locale.
                holder.setText(
                    R.id.tv_total,
                    NumberFormat.getIntegerInstance(ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault())
                        .format(bean.total)
                )
            }
            else -> {
                val bean = item as SeriesRankinBean
                holder.setText(R.id.tv_ranking_name, bean.name)
                // Selection is shown through the item view's selected state, which the layout's
                // state drawables can react to.
                holder.itemView.isSelected = bean.selected
            }
        }

    }
}
