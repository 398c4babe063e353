/*
 * Binds each SeriesBadgeType item into a badge row. The when in convert picks a BadgeStyle of
 * text, background and shadow colour for the item. That style is then applied to the tvBadgeText
 * view along with a glow shadow scaled by screen density. The row's RecyclerView margins are set
 * again on every bind, so a recycled row never keeps the spacing from an earlier position.
 */
package app.series.ui

import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import ui.floatbar.SeriesBadgeType

class HeatBadgeAdapter(
    layoutResId: Int,
    data: MutableList<SeriesBadgeType>?
) : BaseQuickAdapter<SeriesBadgeType, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: SeriesBadgeType) {
        // The when is an expression with no else, so every SeriesBadgeType value needs a branch
        // here; a new badge type will not compile until one is added.
        val style = when (item) {
            SeriesBadgeType.Hot -> BadgeStyle(
                textRes = R.string.home_series_badge_hot,
                backgroundRes = R.mipmap.icon_icon_hot_video_shadow,
                colorRes = R.color.badge_hot
            )
            SeriesBadgeType.Fashion -> BadgeStyle(
                textRes = R.string.home_series_badge_fashion,
                backgroundRes = R.mipmap.icon_icon_fashion_video_shadow,
                colorRes = R.color.badge_fashion
            )
            SeriesBadgeType.Me -> BadgeStyle(
                textRes = R.string.user_series_want_text,
                backgroundRes = R.mipmap.icon_icon_me_video_shadow,
                colorRes = R.color.badge_me
            )
            SeriesBadgeType.New -> BadgeStyle(
                textRes = R.string.home_series_badge_new,
                backgroundRes = R.mipmap.icon_icon_new_video_shadow,
                colorRes = R.color.badge_new
            )
        }

        val badgeView = holder.getView<TextView>(R.id.tvBadgeText)
        // Shadow sizes are written in dp and converted by hand. At density 3.0 the radius becomes
        // 15.9 px and the vertical offset becomes 6 px.
        val densityValue = badgeView.resources.displayMetrics.density
        badgeView.apply {
            setText(style.textRes)
            setBackgroundResource(style.backgroundRes)
            // 发光阴影
            setShadowLayer(
                /* radius = */ 5.3f * densityValue,
                /* dx = */ 0f,
                /* dy = */ 2f * densityValue,
                /* shadowColor = */ this.context.getColor(style.colorRes)
            )
        }

        // Update layout params for margins
        holder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
            // Both margins are assigned on every bind because holders are reused across positions.
            marginStart = 0
            // bindingAdapterPosition is NO_POSITION (-1) when the holder is not bound to this
            // adapter. That case falls into the zero branch, as does the first row; each later row
            // gets width_5dp at its end.
            marginEnd = if (holder.bindingAdapterPosition > 0) {
                context.resources.getDimensionPixelSize(R.dimen.width_5dp)
            } else {
                0
            }
        }
    }
}
