/*
 * Renders a feedback thread. Each FeedbackConversationItem becomes a header with author and
 * action, the message, a short timestamp, an avatar, an optional horizontal strip of attachment
 * images and a bottom divider. Authorship is decided per row, from isInitial or from a match
 * between the entry's userId and currentUserId. Taps in the nested ImageGridAdapter are forwarded
 * to onImageClick with the strip, the tapped view, the URL list and the position.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import app.ui.callbacks.FeedbackImageClickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Created with null data and a fixed layout; rows are supplied after construction.
 */
class FeedbackConversationAdapter(
    private val currentUserId: String,
    onImageClick: FeedbackImageClickAdapter
) : ItemAdapter(R.layout.item_feedback_conversation, null) {

    /**
     * The assignment compiles because FeedbackImageClickAdapter is a subtype of this function
     * type, so the click handler below can call it directly with four arguments.
     */
    val onImageClick: (RecyclerView, View, List<*>, Int) -> Unit = onImageClick

    override fun convert(holder: BaseViewHolder, item: Any) {
        val entry = item as FeedbackConversationItem
        val context = holder.itemView.context
        // The initial entry always counts as the current user's, whatever its userId. userId is
        // compared through its decimal string form.
        val isMine = entry.isInitial || entry.userId.toString() == currentUserId
        val nameText = context.getString(if (isMine) R.string.feedback_author_you else R.string.feedback_author_admin)
        val timeText = context.getString(
            if (entry.isInitial) R.string.feedback_conversation_created else R.string.feedback_conversation_replied
        )
        val headerText = "$nameText $timeText"
        val spannableText = SpannableString(headerText)
        // Only another author's name is tinted. The span covers exactly the name, because
        // headerText starts with nameText.
        if (!isMine) {
            spannableText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff5f5f5f)),
                0,
                nameText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.getView<TextView>(R.id.tip_author_time).apply {
            text = spannableText
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        holder.setText(R.id.message_content, entry.content)

        val createdAt = entry.createTime
        // A blank timestamp shows a default string and is not formatted.
        val formattedTime = if (createdAt.isBlank()) {
            context.getString(R.string.feedback_conversation_default_time)
        } else {
            AppUtils.formatShortTime(createdAt)
        }
        holder.setText(R.id.time_text, formattedTime)
        holder.getView<ImageView>(R.id.avatar_view).setImageResource(
            if (isMine) R.mipmap.default_avatar else R.mipmap.applets_author_icon
        )

        val attachRecyclerView = holder.getView<RecyclerView>(R.id.message_att_rv)
        val attachments = entry.attachUrl
            ?.filter { it.isNotBlank() }.orEmpty()
        if (attachments.isEmpty()) {
            attachRecyclerView.visibility = View.GONE
        } else {
            attachRecyclerView.visibility = View.VISIBLE
            // The layout manager and the grid adapter are created once per item view and reused
            // when the row is recycled.
            if (attachRecyclerView.layoutManager == null) {
                attachRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
            val gridAdapter = attachRecyclerView.adapter as? ImageGridAdapter ?: ImageGridAdapter(40).apply {
                attachRecyclerView.adapter = this
            }
            gridAdapter.setList(attachments)
            // The listener is set again on every bind so it refers to this row's strip. If the
            // tapped cell's view cannot be found, the strip itself is passed.
            gridAdapter.setOnItemClickListener { _, _, position ->
                onImageClick(
                    attachRecyclerView,
                    gridAdapter.getViewByPosition(position, R.id.feedback_img) ?: attachRecyclerView,
                    gridAdapter.data,
                    position
                )
            }
        }

        val position = holder.bindingAdapterPosition
        val divider = holder.getView<View>(R.id.view_bottom)
        // The last row hides its divider; INVISIBLE keeps the divider's space in the layout.
        divider.visibility = if (position == data.lastIndex) View.INVISIBLE else View.VISIBLE
    }
}
