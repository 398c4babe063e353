package app.series.ui

import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

/**
 * Rows of the message tab (layout item_message_type_unread): the name of each message type and its
 * unread count, the count hidden at zero and shown as 99+ above 99.
 */
class MessageTypeUnreadAdapter(layoutResId: Int, data: MutableList<Any>?) : ItemAdapter(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as MessageTypeUnreadCountBean
        holder.setText(R.id.tv_message_type, typeName(bean.messageType))
        val count = bean.unReadCount
        holder.setText(R.id.tv_unread_count, if (count > 99) "99+" else count.toString())
        holder.setGone(R.id.tv_unread_count, count <= 0)
    }

    private fun typeName(messageType: Int): Int = when (messageType) {
        1 -> R.string.message_type_system
        7 -> R.string.message_type_creator
        6 -> R.string.message_type_feedback
        8 -> R.string.customer_link_title
        else -> R.string.message_type_other
    }
}
