/*
 * Renders comment rows with name, text, like count and icon, relative time, reply count and
 * avatar, each read through the bean's display helpers. A bind with payloads refreshes only the
 * like count and icon. A like toggle therefore leaves the row's text and avatar untouched. A bind
 * without payloads goes to the inherited handling.
 */
package app.series.ui

import android.widget.ImageView
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayTargetId
import adapter.ItemAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class CommentAdapter(
    layoutResId: Int,
    data: MutableList<CommentListBean>?
) : ItemAdapter(layoutResId, data as MutableList<Any>?), LoadMoreModule {

    /**
     * lateinit: binding any row before this is assigned throws
     * UninitializedPropertyAccessException. A target id missing from the map counts as zero
     * replies.
     */
    lateinit var replyCounts: Map<Any, Int>

    /** The comments the list holds (the adapter's data, read under the name the screens use). */
    @Suppress("UNCHECKED_CAST")
    val items: List<CommentListBean> get() = data as List<CommentListBean>

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as CommentListBean
        val context = holder.itemView.context

        holder.setText(R.id.tv_name, bean.displayNickname())
        holder.setText(R.id.tv_content, bean.displayContent())
        holder.setText(R.id.tv_like_count, bean.likeCount.toString())

        // 点赞状态
        holder.setImageResource(
            R.id.iv_like,
            if (bean.isLike == 1) R.drawable.ic_comment_like_selected
            else R.drawable.ic_comment_like_normal
        )

        holder.setText(R.id.tv_date, AppUtils.formatRelativeTime(context, bean.displayCreateTime()))

        // 回复数显示
        val targetId = bean.displayTargetId()
        // Example: a count of 3 fills the reply_count string with 3. Zero or a missing key sets
        // empty text, which also clears a recycled row's old count.
        val replyCount = replyCounts[targetId] ?: 0
        val replyText = if (replyCount > 0) {
            context.getString(R.string.reply_count, replyCount)
        } else ""
        holder.setText(R.id.tv_reply_count, replyText)

        ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.iv_avatar), bean.displayAvatar())
    }

    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        val bean = item as CommentListBean
        // Any non-empty payload, whatever it holds, is treated as a like change. isLike equal to 1
        // means liked, and any other value shows the normal icon.
        if (payloads.isNotEmpty()) {
            // 局部刷新点赞状态
            holder.setText(R.id.tv_like_count, bean.likeCount.toString())
            holder.setImageResource(
                R.id.iv_like,
                if (bean.isLike == 1) R.drawable.ic_comment_like_selected
                else R.drawable.ic_comment_like_normal
            )
        } else {
            super.convert(holder, bean, payloads)
        }
    }
}
