/*
 * Binds bottom navigation tabs with a title, an icon, a text colour and an unread flag on the
 * "message" tab. The public scene, pageType and showBadge are read on every bind, so changes
 * appear only after the rows are rebound. Icon and colour depend on night mode combined with
 * pageType and scene.
 */
package app.series.ui

import android.content.res.Configuration
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import g4.TabItem as NavTab

class NotificationAdapter(
    layoutResId: Int,
    data: MutableList<Any>
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
    @JvmField
    var scene: Int = 0
    @JvmField
    var pageType: Int = 0
    /**
     * The unread flag is shown only on the tab whose route is "message", and only while this is
     * true.
     */
    @JvmField
    var showBadge: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Any) {
        val tab = item as NavTab
        holder.setText(R.id.name, tab.title)
        holder.getView<View>(R.id.unread_flag).visibility =
            if (tab.route == "message" && showBadge) View.VISIBLE else View.GONE

        // True only for the selected "home" tab on pageType 0, in night mode, with scene 0 or 2.
        // That tab gets the to_love_light icon and the main colour, and the rest of the bind is
        // skipped.
        val shouldUseToLoveLight = !(tab.route != "home" || pageType != 0 || (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES || !tab.selected || (scene != 0 && scene != 2))
        if (shouldUseToLoveLight) {
            holder.setImageResource(R.id.icon, R.mipmap.to_love_light)
            holder.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.dstd_main_color))
            return
        }

        holder.setImageResource(R.id.icon, if (tab.selected) tab.selectedIconRes else tab.normalIconRes)

        val isNight = ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        // In night mode, pageType 1 to 3 always use the main/disabled colour pair, and pageType 0
        // uses it in scenes 0 and 2; every other case uses 80% and 60% white.
        val forceDarkOnly = isNight && (pageType == 1 || pageType == 2 || pageType == 3 || (pageType == 0 && (scene == 0 || scene == 2)))

        val onMainColor = if (forceDarkOnly) R.color.dstd_main_color else R.color.dstd_white_80
        val onMainSecondaryColor = if (forceDarkOnly) R.color.detail_tab_discussion_bg_color_disabled else R.color.dstd_white_60
        val color = ContextCompat.getColor(
            context,
            if (tab.selected) onMainColor else onMainSecondaryColor
        )
        holder.setTextColor(R.id.name, color)
    }
}
