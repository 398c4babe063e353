/*
 * Shows each item, a string path or URL, as a square image whose side is size dp. The square is
 * set by resizing the item view's layout params on every bind. For example, size 40 from
 * FeedbackConversationAdapter gives a 40dp square.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import android.widget.ImageView
import app.cover.ImageLoader
import app.util.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

 class ImageGridAdapter(private val size: Int) :
    ItemAdapter(R.layout.item_feedback_image, null) {

    override fun convert(helper: BaseViewHolder, item: Any) {
        val itemView = helper.itemView
        val layoutParams = itemView.layoutParams
        val itemWidth = ScreenUtils.dp2px(size.toFloat())
        layoutParams.width = itemWidth
        layoutParams.height = itemWidth
        itemView.layoutParams = layoutParams
        ImageLoader.loadImage(helper.itemView.context, helper.getView<ImageView>(R.id.feedback_img), item as String, 8)

    }
}
