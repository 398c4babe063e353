/*
 * Binds one sent-comment row per list entry, showing the author's nickname, the comment text in a
 * summary view, the avatar and the cover of the commented series. The adapter also mixes in
 * LoadMoreModule, so the list can page in further comments through BaseQuickAdapter's load-more
 * support.
 */
package app.series.ui

import com.chad.library.adapter.base.module.LoadMoreModule
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SentCommentBean
import com.talvatro.tianju.ui.view.SentCommentSummaryView
import app.cover.AppUtils
import app.cover.ImageLoader

class CommentAdapter3(layoutResId: Int, data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a SentCommentBean throws ClassCastException here, so the data list
        // must hold only these beans.
        val bean = item as SentCommentBean
        holder.setText(R.id.username, bean.nickname)

        // A comment counts as a reply only when parentId is non-blank and not "0"; null, "" and
        // "0" all mean a top-level comment.
        val isReply = bean.parentId.orEmpty().let { it.isNotBlank() && it != "0" }
        val messageView = holder.getView<SentCommentSummaryView>(R.id.message)
        val content = bean.content.orEmpty()
        val formattedTime = AppUtils.formatRelativeTime(context, bean.createTime)

        messageView.isReply = isReply
        messageView.formattedTime = formattedTime
        val replyPrefix = if (isReply) messageView.context.getString(R.string.reply_to_someone_prefix) else ""
        // Line breaks become spaces so the summary reads as one run of text, and the reply prefix
        // is prepended only for replies.
        val fullContent = "$replyPrefix${content.replace('\n', ' ').replace('\r', ' ')}"
        val spannable = SpannableString(fullContent)
        if (replyPrefix.isNotEmpty()) {
            // The prefix is coloured with the view's own paint colour, covering characters from 0
            // up to the prefix length.
            spannable.setSpan(ForegroundColorSpan(messageView.textPaint.color), 0, replyPrefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        messageView.contentText = spannable
        // The accessibility text joins the content and the relative time, both read back from the
        // view after being set above.
        messageView.contentDescription = "${messageView.contentText} ${messageView.formattedTime}"
        messageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        messageView.requestLayout()
        messageView.invalidate()

        ImageLoader.loadAvatar(context, holder.getView(R.id.ivAvatar), bean.avatar)

        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        // The title falls back from the trimmed seriesVo title, to a non-blank seriesName, to the
        // localized unknown-title string.
        val seriesTitle = bean.seriesVo?.title?.trim().orEmpty().ifBlank {
            bean.seriesName?.takeIf { it.isNotBlank() } ?: context.getString(R.string.series_title_unknown)
        }
        ivCover.contentDescription = seriesTitle
        // The nested seriesVo id is preferred over the flat seriesId when both are present.
        ImageLoader.loadSeriesCover(context, ivCover, bean.seriesVo?.seriesId ?: bean.seriesId, bean.seriesVo?.coverUrl, bean.seriesVo?.type, 8, 0)
    }
}
