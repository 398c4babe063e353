/*
 * Binds each message row with the sender name, the message text behind a colored prefix chosen by
 * the linked series type, a relative time, the sender avatar and the series cover with a
 * description. The adapter supports load-more paging, and clicks on the reply tag reach the child
 * click listener.
 */
package app.series.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import adapter.ItemAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import java.util.Locale

class MessageListAdapter(
    layoutResId: Int,
    data: MutableList<*>?,
) : ItemAdapter(layoutResId, data as MutableList<Any>?), LoadMoreModule {
    // The row's reply tag opens the reply popup (the screen's child click listener).
    init {
        addChildClickViewIds(R.id.tv_from_tag)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val messageBean = item as MyMessageBean

        // This runs on every bind, so a recycled view always shows the tag.
        helper.setVisible(R.id.tv_from_tag, true)

        helper.setText(R.id.tv_from_title, messageBean.fromNickname)

        val tv = helper.getView<TextView>(R.id.tv_content)
        val context = helper.itemView.context!!
        // The type is trimmed and lower-cased before matching, so " Manju " still picks the drama
        // prefix. A null series, a null type or any other value falls back to the comic prefix.
        val seriesType = messageBean.seriesVo?.type?.trim()?.lowercase(Locale.getDefault())
        val prefix = context.getString(
            if (seriesType == "manju") R.string.message_prefix_drama else if (seriesType == "broadcast_drama") R.string.message_prefix_broadcast_drama else R.string.message_prefix_comic
        )
        val fullText = prefix + messageBean.content
        val spannable = SpannableString(fullText)
        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        val textColor = ContextCompat.getColor(context, R.color.text_one)
        // The prefix covers 0 until `prefix.length` in accent color and the rest gets the normal
        // text color; e.g. a 3-char prefix with 10 chars of content colors 0–3 and 3–13.
        // Exclusive-exclusive spans do not grow over text inserted at their edges.
        spannable.setSpan(
            ForegroundColorSpan(accentColor),
            0,
            prefix.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(textColor),
            prefix.length,
            fullText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannable

        helper.setText(
            R.id.tv_date,
            AppUtils.formatRelativeTime(helper.itemView.context, messageBean.createTime)
        )

        ImageLoader.load(
            this.context, helper.getView<ImageView>(R.id.cover_iv), messageBean.fromAvatar
        )

        val coverUrl = messageBean.seriesVo?.coverUrl
        val imageView = helper.getView<ImageView>(R.id.cover_vertical_iv)
        // A missing or blank title, checked after trimming, falls back to the generic cover
        // description string.
        var contentDescription = messageBean.seriesVo?.title?.trim()
        if (contentDescription == null) {
            contentDescription = ""
        }
        if (contentDescription.isBlank()) {
            contentDescription = this.context.getString(R.string.message_preview_cover_desc)
        }
        imageView.contentDescription = contentDescription
        // When `seriesVo` is null, the series id, URL and type are all passed as null.
        ImageLoader.loadCover(
            this.context,
            imageView,
            messageBean.seriesVo?.seriesId,
            coverUrl,
            messageBean.seriesVo?.type,
            8,
            0
        )
    }
}
