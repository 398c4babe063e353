/*
 * Shows one page of the popup's gift list, starting at pageOffset and holding at most pageSize
 * cards. GiftPagesAdapter sets the offset for each page and then rebinds. Card views are built in
 * code instead of inflated. Each bind compares the absolute gift index with popup.pageIndex to
 * decide the highlight, and it attaches a DispatchClickListener.
 */
package app.ui.callback

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import adapter.DispatchClickListener
import com.bumptech.glide.Glide
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

/**
 * 奖励列表 Adapter。
 *
 * 从 pageOffset 开始显示最多 pageSize 个奖励。
 */
class GiftGridAdapter(
    private val popup: SeriesRewardPopup,
    private val pageSize: Int
) : RecyclerView.Adapter<GiftViewHolder>() {

    /**
     * This offset must be set before binding, because every position is read as pageOffset plus
     * position.
     */
    var pageOffset: Int = 0

    /**
     * 返回当前页实际可显示的数量（常见是 10 条，最后一页可能是剩余数量）。
     */
    override fun getItemCount(): Int {
        // For example, with 23 gifts and pageSize 10, offset 20 gives 3 items. Offset 30 gives -7,
        // which is clamped to 0.
        return (popup.gifts.size - pageOffset).coerceIn(0, pageSize)
    }

    /**
     * 绑定单个奖励项：背景、名称、积分、图标、无障碍描述和点击。
     */
    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        // For example, offset 10 and position 3 read gift 13.
        val logicalPosition = pageOffset + position
        val item = popup.gifts[logicalPosition]
        // A selected card gets a 1dp orange border and orange points text. Unselected cards use
        // grey points text.
        val itemSelected = logicalPosition == popup.pageIndex
        // A new drawable is built on each bind, so a recycled card never keeps the border from a
        // previous selection.
        holder.itemView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#F7F8FA"))
            cornerRadius = popup.dpToPx(12).toFloat()
            if (itemSelected) {
                setStroke(popup.dpToPx(1), Color.parseColor("#FF9A2E"))
            }
        }
        holder.name.text = item.name
        holder.points.text = item.points.toString()
        holder.points.setTextColor(Color.parseColor(if (itemSelected) "#FF9A2E" else "#86909C"))
        Glide.with(holder.icon).load(item.iconUrl).into(holder.icon)
        holder.itemView.contentDescription =
            popup.context.getString(R.string.series_reward_gift_description, item.name, item.points)
        holder.itemView.isSelected = itemSelected
        // A new listener is made on each bind. It carries this holder, this adapter and the popup
        // along with 4.
        holder.itemView.setOnClickListener(DispatchClickListener(holder, this, popup, 4))
    }

    /**
     * 用代码动态构建奖励卡片视图：图标、名称和积分。
     */
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): GiftViewHolder {
        // Each card has a fixed height of 98dp and a top padding of 12dp, and its children are
        // stacked and centred horizontally.
        val itemView = LinearLayout(popup.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, popup.dpToPx(12), 0, 0)
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                popup.dpToPx(98)
            )
        }
        val icon = ImageView(popup.context)
        itemView.addView(icon, LinearLayout.LayoutParams(
            popup.dpToPx(48),
            popup.dpToPx(48)
        ))
        val name = TextView(popup.context).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#4E5969"))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
        }
        itemView.addView(name, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            popup.dpToPx(18)
        ))
        val points = TextView(popup.context).apply {
            textSize = 10f
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // setCompoundDrawables uses the bounds already set on the drawable, so the 14dp bounds
            // must be set first. A null drawable leaves no icon.
            val drawable = ContextCompat.getDrawable(context, R.drawable.coin_point_ic)
            drawable?.setBounds(0, 0, popup.dpToPx(14), popup.dpToPx(14))
            setCompoundDrawables(drawable, null, null, null)
            compoundDrawablePadding = popup.dpToPx(2)
        }
        itemView.addView(points, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            popup.dpToPx(14)
        ))
        // The holder keeps direct references to the views, so binding never has to look them up.
        return GiftViewHolder(itemView, icon, name, points)
    }
}
