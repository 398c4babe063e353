/*
 * Binds SeriesVo cells that are grouped three positions at a time. The computed width, along with
 * the cover and billing flags, is passed to BalanceFormatter.bind. The width comes from itemWidth
 * when that is positive, and otherwise from the real screen width minus 32 dp.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import app.ranking.BalanceFormatter
import com.talvatro.tianju.ProjectApplication

class SeriesGridAdapter(val showCover: Boolean, val showBilling: Boolean) : BaseQuickAdapter<SeriesVo, BaseViewHolder>(R.layout.layout_hot_item, null) {
    var itemWidth = 0

    override fun convert(holder: BaseViewHolder, item: SeriesVo) {
        // 未指定宽度时按屏幕宽度减去左右边距计算
        var width = itemWidth
        if (width <= 0) {
            // getRealSize reports the full display size. Example: a 1080 px screen at density 3
            // gives a padding of 96 px and a width of 984.
            val availableWidth = (ProjectApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager?).run {
                if (this != null) {
                    val point = Point()
                    this.defaultDisplay.getRealSize(point)
                    point.x
                } else {
                    -1
                }
            }
            val rowPadding = (32f * context.resources.displayMetrics.density + 0.5f).toInt()
            width = availableWidth - rowPadding
        }
        // The group index is position / 3, and the group count rounds up, e.g. 7 items make 3
        // groups. Every group except the last subtracts half of dimen_10dp, never going below that
        // half; the last group, or a lone group, keeps the full width.
        val columnIndex = holder.bindingAdapterPosition / 3
        val totalColumns = if (itemCount <= 0) 0 else (itemCount + 2) / 3
        val itemGap = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp) / 2
        val resolvedItemWidth = if (width > 0 && totalColumns > 1 && columnIndex < totalColumns - 1) {
            (width - itemGap).coerceAtLeast(itemGap)
        } else {
            width
        }
        BalanceFormatter.bind(context, holder, item, showCover, resolvedItemWidth, holder.bindingAdapterPosition, showBilling)
    }
}
