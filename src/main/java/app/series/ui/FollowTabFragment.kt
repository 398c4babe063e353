/*
 * Binds FollowerUserBean rows for a fans or follow list, with a follow button whose look depends
 * on rowKind and a 0/1 state. setFollowState records a per-user override in followStates and
 * redraws the matching row. The bind code prefers that override over the bean's own flag, so a
 * changed state shows without reloading the items. The compact flag adds a works count, a larger
 * avatar, a nickname indent and a wider button.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import android.view.ViewGroup
import android.widget.TextView
import com.talvatro.tianju.R
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.FollowerUserBean

/**
 * 关注 Tab 适配器：卡片式用户列表。
 */
internal class FollowTabFragment(private val rowKind: FansListKind, private val compact: Boolean) :
    BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_my_fans, null), LoadMoreModule {
    init { addChildClickViewIds(R.id.btn_follow) }
    fun setFollowState(state: Int, userId: Long) {
        // The state is clamped to 0 or 1, the only values the bind code tells apart; for example,
        // 5 is stored as 1 and -1 as 0.
        followStates[userId] = state.coerceIn(0, 1)
        // Only the first row with this userId is redrawn. When none matches, the stored state
        // still applies the next time that user's row is bound.
        val index = data.indexOfFirst { (it as FollowerUserBean).userId == userId }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Overrides keyed by userId; they persist across rebinds and take precedence over isFollowing
     * when the button state is chosen.
     */
    val followStates = mutableMapOf<Long, Int>()

    override fun convert(holder: BaseViewHolder, item: Any?) {
        val user = item as FollowerUserBean
        val ctx = holder.itemView.context

        // An empty nickname falls back to username.
        holder.setText(R.id.tv_nick, user.nickname.ifEmpty { user.username })

        // Subtitle: fans count, plus works count in compact mode
        val statsView = holder.getView<TextView>(R.id.tv_series_published)
        val fansNum = user.fansCount
        val colorGreen = androidx.core.content.ContextCompat.getColor(ctx, R.color.color_3ECA7C)
        val colorGray = androidx.core.content.ContextCompat.getColor(ctx, R.color.color_646469)
        val sep = " "
        val suffix = ctx.getString(R.string.aim_my_fantuan)
        val builder = android.text.SpannableStringBuilder()
        var stats: CharSequence = builder
        // The subtitle is built as "<fans> <suffix>", with the number green and the suffix gray;
        // for example, 12 fans gives a green span over [0,2) and a gray span starting at 3.
        val numStart = builder.length; builder.append(fansNum.toString()); builder.setSpan(android.text.style.ForegroundColorSpan(colorGreen), numStart, builder.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(sep)
        val suffixStart = builder.length; builder.append(suffix); builder.setSpan(android.text.style.ForegroundColorSpan(colorGray), suffixStart, builder.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Works are appended only in compact mode with a non-null workNum; for example, 5 appends
        // two spaces and "5 <works>", with only the digits green.
        if (compact && user.workNum != null) {
            val works = user.workNum!!
            val worksStr = "$works ${ctx.getString(R.string.aim_works)}"
            val worksSpan = android.text.SpannableString(worksStr)
            worksSpan.setSpan(android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(ctx, R.color.color_3ECA7C)), 0, works.toString().length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            worksSpan.setSpan(android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(ctx, R.color.color_646469)), works.toString().length, worksSpan.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val separator = "  "
            // TextUtils.concat keeps the spans of each styled piece, so the colors set above
            // survive the join.
            stats = android.text.TextUtils.concat(stats, separator, worksSpan)
        }
        statsView.text = stats

        // Avatar
        ImageLoader.loadAvatar(ctx, holder.getView<android.widget.ImageView>(R.id.iv_avatar), user.avatar)

        // Compact mode: larger avatar + nickname indent
        if (compact) {
            // compact is a constructor value, so every row of one adapter takes this branch or
            // none. The params are reassigned so the new size is applied.
            val avatarView = holder.getView<android.view.View>(R.id.iv_avatar)
            val lp = avatarView.layoutParams
            lp.height = ctx.resources.getDimensionPixelSize(R.dimen.dp_68)
            lp.width = ctx.resources.getDimensionPixelSize(R.dimen.dp_68)
            avatarView.layoutParams = lp
            // Indent nickname to align with subtitle
            val nickView = holder.getView<TextView>(R.id.tv_nick)
            // The margin goes on the nickname's parent, so sibling views shift with it; the cast
            // requires that parent's layout params to be MarginLayoutParams.
            val nickParent = nickView.parent as android.view.View
            val margin = nickParent.layoutParams as ViewGroup.MarginLayoutParams
            margin.marginStart = ctx.resources.getDimensionPixelSize(R.dimen.dp_16)
            nickParent.layoutParams = margin
        }

        // Follow button style (by row kind and state)
        val btn = holder.getView<TextView>(R.id.btn_follow)
        if (compact) {
            btn.minWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp_130)
            btn.setPadding(
                ctx.resources.getDimensionPixelSize(R.dimen.dp_20), ctx.resources.getDimensionPixelSize(R.dimen.dp_10),
                ctx.resources.getDimensionPixelSize(R.dimen.dp_20), ctx.resources.getDimensionPixelSize(R.dimen.dp_10),
            )
        }
        // A stored override wins. Otherwise non-compact rows default to 1 and compact rows follow
        // isFollowing. For example, a compact row with isFollowing false gives 0, and after
        // setFollowState(1, id) it gives 1.
        val isFollowed = followStates[user.userId] ?: if (!compact || user.isFollowing) 1 else 0

        if (isFollowed == 1) {
            btn.setText(R.string.aim_unfollow)
            // Both FansListKind values pick their own background and text color for state 1. State
            // 0 uses one style for both kinds, varying only with compact.
            when (rowKind) {
                FansListKind.FOLLOWERS -> { btn.setBackgroundResource(R.drawable.bg_waitingtofollow); btn.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.color_e4b446)) }
                FansListKind.FOLLOWING -> { btn.setBackgroundResource(R.drawable.bg_followed); btn.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.color_9C9C9C)) }
            }
        } else {
            btn.setText(R.string.aim_has_follow)
            btn.setBackgroundResource(if (compact) R.drawable.ic_follow_button_gray else R.drawable.bg_follow)
            btn.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.color_follow_btn))
        }
        // These are set on every bind, so the button's clickable and enabled flags never carry
        // over from whatever a recycled view held before.
        btn.isClickable = true; btn.isEnabled = true
    }
}
