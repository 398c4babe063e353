/*
 * Binds CommentListBean rows: pin marker, author, text, likes, time with an optional count from
 * targetCounts, level badge and first reply. When showCreatorReply is set, it also shows a colored
 * creator-reply status. The payload override redraws only the likes when a payload is present, and
 * otherwise defers to super. Every full replacement through x is sorted first with ordinals reset,
 * while updatePinned changes the pin flag and re-sorts the current items without resetting them.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayTargetId
import comment.CommentDataProcessor

/**
 * 评论列表适配器。
 *
 * [showCreatorReply] 为 true 时显示创作者回复状态并可点击。
 */
class RefreshableFragment(
    private val showCreatorReply: Boolean,
) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_comments, null), LoadMoreModule {

    /** 列表排序与置顶处理。 */
    private val sorter = CommentDataProcessor(1)

    /** 按 displayTargetId 查找的数量，大于 0 时写入时间文案。 */
    var targetCounts: Map<Any?, Int> = emptyMap()

    init {
        addChildClickViewIds(R.id.ll_like, R.id.iv_main)
        // tv_recreate is passed to a only when showCreatorReply is set, the same flag that makes
        // the bind code show it.
        if (showCreatorReply) {
            addChildClickViewIds(R.id.tv_recreate)
        }
    }

    /** 部分刷新点赞状态与数字（payload 通道）。 */
    private fun bindLikes(holder: BaseViewHolder, bean: CommentListBean) {
        holder.setText(R.id.tv_likes, bean.likeCount.toString())
        // Only an isLike of exactly 1 shows the liked icon; any other value shows the unliked one.
        holder.setImageResource(R.id.iv_like, if (bean.isLike == 1) R.mipmap.ic_item_iv_liked else R.mipmap.ic_item_iv_like)
    }

    /** 全量绑定评论条目：置顶 / 作者 / 正文 / 点赞 / 时间 / 等级徽章 / 首条回复 / 创作者回复。 */
    override fun convert(holder: BaseViewHolder, item: Any?) {
        val data = item as CommentListBean
        // The pin icon shows only when isPinned is exactly 1.
        holder.setGone(R.id.iv_pinned, data.isPinned != 1)
        val ctx = holder.itemView.context

        // 作者昵称 / 正文 / 点赞 / 时间
        holder.setText(R.id.tv_nick, data.displayNickname())
        holder.setText(R.id.tv_content, data.displayContent())
        bindLikes(holder, data)
        // The count is looked up by displayTargetId. A missing entry, or a value of 0 or less,
        // leaves just the relative time; a count of 3 formats aim_item_tv_time with 3 and the
        // time.
        val replyCount = targetCounts[data.displayTargetId()]
        val time = AppUtils.formatRelativeTime(ctx, data.displayCreateTime())
        holder.setText(R.id.tv_time, if ((replyCount ?: 0) > 0) ctx.getString(R.string.aim_item_tv_time, replyCount, time) else time)

        val avatar = holder.getView<ImageView>(R.id.iv_avatar); ImageLoader.loadAvatar(ctx, avatar, data.displayAvatar())

        // 等级徽章：等级 0 隐藏，1 与 2 及以上分别显示对应样式
        val tvLevel = holder.getView<TextView>(R.id.tv_level)
        // Levels are checked from the highest down: level 5 gets the senior badge, 1 gets the
        // advanced badge, and 0 or below hides the badge.
        if (data.level >= 2) {
            tvLevel.visibility = View.VISIBLE
            tvLevel.setText(R.string.aim_level_senior)
            tvLevel.setBackgroundResource(R.drawable.ic_level_senior)
            tvLevel.setTextColor(context.getColor(R.color.color_DCA964))
        } else if (data.level >= 1) {
            tvLevel.visibility = View.VISIBLE
            tvLevel.setText(R.string.aim_level_advanced)
            tvLevel.setBackgroundResource(R.drawable.ic_level_advanced)
            tvLevel.setTextColor(context.getColor(R.color.color_0CE3C7))
        } else {
            tvLevel.visibility = View.GONE
        }

        // 首条子回复
        val firstReply = data.replies?.firstOrNull()
        val replyBlock = holder.getView<View>(R.id.view_replies)
        if (firstReply != null) {
            replyBlock.visibility = View.VISIBLE
            val prefix = if (firstReply.hasCreatorReply()) ctx.getString(R.string.aim_creator_full_reply) else ""
            // The creator prefix goes before the trimmed reply text. The red span covers the
            // prefix only when one exists, and the gray span covers the rest, which is the whole
            // string when there is no prefix.
            val full = prefix + firstReply.displayContent().trim()
            val spannable = android.text.SpannableString(full)
            if (prefix.isNotEmpty()) {
                spannable.setSpan(
                    android.text.style.ForegroundColorSpan(
                        androidx.core.content.ContextCompat.getColor(ctx, R.color.red_e4)
                    ),
                    0, prefix.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(
                    androidx.core.content.ContextCompat.getColor(ctx, R.color.gray_b1)
                ),
                prefix.length, full.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            holder.setText(R.id.tv_replies, spannable)
            holder.setText(
                R.id.tv_replies_time,
                AppUtils.formatRelativeTime(ctx, firstReply.displayCreateTime()),
            )
        } else {
            replyBlock.visibility = View.GONE
        }

        // 创作者回复状态（仅在开启时显示）
        val tvRecreate = holder.getView<TextView>(R.id.tv_recreate)
        if (showCreatorReply) {
            tvRecreate.visibility = View.VISIBLE
            val answered = data.hasCreatorReply()
            val ctx        = holder.itemView.context
            val replyView  = holder.getView<TextView>(R.id.tv_recreate)
            val label      = ctx.getString(R.string.aim_creator_reply_prefix)
            val statusText = ctx.getString(if (answered) R.string.aim_response else R.string.aim_reply)
            // The label and status are colored separately. The status takes the primary color when
            // answered and red when not, matching the chosen text.
            val full = label + statusText
            val spannable = android.text.SpannableString(full)
            val labelColor  = ContextCompat.getColor(ctx, R.color.color_c4897b)
            val statusColor = ContextCompat.getColor(ctx, if (answered) R.color.primaryColor else R.color.red_e4)
            spannable.setSpan(android.text.style.ForegroundColorSpan(labelColor),  0,         label.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(android.text.style.ForegroundColorSpan(statusColor), label.length, full.length,  android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            replyView.text = spannable
        } else {
            tvRecreate.visibility = View.GONE
        }
    }

    /**
     * payload 部分刷新：有 payload 时只更新点赞状态与数字，否则完整绑定。
     */
    override fun convert(holder: BaseViewHolder, item: Any?, payloads: List<Any>) {
        val data = item as CommentListBean
        // Any non-empty payload list, whatever it holds, takes the likes-only path. A payload
        // should therefore be sent only when nothing but likes changed.
        if (payloads.isNotEmpty()) {
            bindLikes(holder, data)
        } else {
            super.convert(holder, data, payloads)
        }
    }

    /**
     * 全量替换列表：先经排序器处理（重置排序序号）再交给父类。
     */
    override fun setList(newData: Collection<Any?>?) {
        // Null becomes an empty list, so the sorter always receives a collection and ordinals are
        // reset on every replacement.
        val list = newData ?: emptyList()
        super.setList(sorter.sort(list, resetOrdinals = true))
    }

    /**
     * 更新指定评论的置顶状态，并同步列表中同 id 的条目后重新排序。
     */
    fun updatePinned(comment: CommentListBean, pinned: Boolean) {
        // Both the passed object and the first element with the same commentId are updated,
        // because the caller's object may be a separate instance from the one in the items.
        sorter.updatePinned(comment, pinned)
        // 列表中同 id 的条目可能是另一个对象，同样更新
        data.firstOrNull { (it as CommentListBean).commentId == comment.commentId }?.let {
            sorter.updatePinned(it as CommentListBean, pinned)
        }
        // Re-sorts the current items with resetOrdinals false, unlike x, so the new pin state
        // moves the row while existing ordinals are kept.
        super.setList(sorter.sort(data, resetOrdinals = false))
    }
}
