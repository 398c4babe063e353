package w4

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import g4.TabItem

/**
 * The index screen's bottom tab bar: one icon and title per TabItem. The selected tab shows its
 * selected icon; while the home tab shows the recommend feed (home sub-tab 1) the other tabs show
 * their dark icons. The message tab carries a dot while showBadge is set.
 */
class TabView(layoutResId: Int, data: MutableList<TabItem>?) :
    BaseQuickAdapter<TabItem, BaseViewHolder>(layoutResId, data) {

    /** The home page's sub-tab. */
    var selected = 0

    var homeTabPosition: Int
        get() = selected
        set(value) { selected = value }

    /** The main tab shown by the pager. */
    var currentPosition = 0

    var currentTabIndex: Int
        get() = currentPosition
        set(value) { currentPosition = value }

    /** Whether unread messages mark the message tab. */
    var showBadge = false

    var itemClickListener: OnItemClickListener?
        get() = getOnItemClickListener()
        set(value) = setOnItemClickListener(value)

    fun setItems(items: List<TabItem>) = setList(items)

    override fun convert(holder: BaseViewHolder, item: TabItem) {
        val overFeed = currentPosition == 0 && selected == 1
        holder.setImageResource(
            R.id.iv_tab_icon,
            when {
                item.selected -> item.selectedIconRes
                overFeed -> item.darkIconRes
                else -> item.normalIconRes
            }
        )
        holder.setText(R.id.tv_tab_title, item.title)
        holder.setTextColor(
            R.id.tv_tab_title,
            ContextCompat.getColor(
                context,
                if (item.selected) R.color.style_text_color else R.color.bottom_tab_text_color
            )
        )
        holder.setGone(R.id.v_tab_badge, !(showBadge && item.route == "message"))
    }
}
