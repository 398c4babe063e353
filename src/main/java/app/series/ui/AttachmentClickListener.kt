/*
 * Forwards a tap on an attachment image to owner.onImageClick. It passes the list view, the tapped
 * item's iv_image view, a copied list of imageAdapter.b, and the position.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import android.view.View
import com.talvatro.tianju.R
import androidx.recyclerview.widget.RecyclerView

/**
 * 消息附件图片点击 → 交给 owner 的图片点击回调。
 */
internal class AttachmentClickListener(
    private val owner: FeedbackConversationAdapter,
    private val attachmentList: RecyclerView,
    private val imageAdapter: ImageGridAdapter,
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
        val imageView = itemView.findViewById<android.widget.ImageView>(R.id.iv_image)
        owner.onImageClick(attachmentList, imageView, imageAdapter.data.toList(), position)
    }
}
