/*
 * Binds the user's feedback entries: order number, description, category, creation time, a colored
 * status badge, a reply count badge and an unread dot. Each optional view is shown or hidden on
 * every bind, so a recycled row never keeps the previous entry's badge. resolveStatus turns a
 * status code into text, background and color, and an unknown code hides the badge.
 */
package app.series.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.chad.library.adapter.base.module.LoadMoreModule
import adapter.ItemAdapter

/**
 * 反馈列表适配器
 * 负责渲染反馈条目、状态标签与未读提示
 **/
class FeedbackAdapter(
    layoutResId: Int,
    data: MutableList<FeedbackMyBean>?
) : ItemAdapter(layoutResId, data as MutableList<Any>?), LoadMoreModule {


    lateinit var badgeCounts: Map<Any, Int>

    /** The feedback types' labels by their value, as FeedbackListCallback's kind 0 passes them. */
    var typeMap: Map<String, String> = emptyMap()

    fun updateTypeMap(map: Map<String, String>) {
        typeMap = map
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as FeedbackMyBean
        val context = holder.itemView.context

        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val tvReplyCount = holder.getView<TextView>(R.id.tv_reply_badge)
        val unreadDot = holder.getView<View>(R.id.view_unread_dot)

        val feedbackId = bean.feedbackId

        holder.setText(R.id.tv_order_number, context.getString(R.string.feedback_order_format, feedbackId))

        // A blank description is replaced by the feedback_placeholder_none text before it goes
        // into the description format.
        val descText = bean.content.ifBlank {
            context.getString(R.string.feedback_placeholder_none)
        }
        tvContent.text = context.getString(R.string.feedback_description_format, descText)

        holder.setText(R.id.tv_category, context.getString(R.string.feedback_category_format, bean.categoryName))

        val createdAt = bean.createTime.let {
            if (it.isNotBlank()) {
                // Only the first 16 characters of the formatted time are kept. A blank createTime
                // shows the unknown placeholder instead.
                AppUtils.formatIsoTime(context, it).take(16)
            } else {
                context.getString(R.string.feedback_placeholder_unknown)
            }
        }
        holder.setText(R.id.tv_date, createdAt)

        val statusInfo = resolveStatus(bean.status)
        if (statusInfo == null) {
            tvStatus.visibility = View.GONE
        } else {
            tvStatus.visibility = View.VISIBLE
            tvStatus.setText(statusInfo.textResId)
            tvStatus.setBackgroundResource(statusInfo.backgroundResId)
            tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, statusInfo.textColorResId))
        }

        // The reply badge shows only for counts above zero, so a zero or negative count hides it.
        // The unread dot follows the same rule for unreadCount.
        if (bean.replyCount > 0) {
            tvReplyCount.visibility = View.VISIBLE
            tvReplyCount.text = bean.replyCount.toString()
        } else {
            tvReplyCount.visibility = View.GONE
        }

        unreadDot.visibility = if ((bean.unreadCount) > 0) View.VISIBLE else View.GONE
    }

    /**
     * Maps status 1 to pending, 2 to processed, 3 to resolved and 4 to rejected, each with its own
     * background and text color. Any other value returns null, which convert treats as no badge.
     */
    private fun resolveStatus(status: Int): StatusBadge? {
        return when (status) {
            1 -> StatusBadge(R.string.feedback_status_pending, R.drawable.bg_badge_pending, R.color.color_info)
            2 -> StatusBadge(R.string.feedback_status_processed, R.drawable.bg_badge_processed, R.color.color_divider)
            3 -> StatusBadge(R.string.feedback_status_resolved, R.drawable.bg_badge_resolved, R.color.color_accent)
            4 -> StatusBadge(R.string.feedback_status_rejected, R.drawable.bg_badge_rejected, R.color.color_error)
            else -> null
        }
    }
}
