/*
 * Item provider whose mode, fixed at construction, sets both its view type and its layout. Mode 1
 * gives type 1 with the club head layout; any other mode gives type 2 with the image layout. In
 * convert, mode 0 only attaches a ClickDispatcher with code 21 to the whole row. Every other mode
 * treats the item as a FeedbackImage, loads its url into iv_album and wires fl_delet to a
 * SwitchClickListener with code 10 that carries the image.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import adapter.SwitchClickListener
import app.cover.ImageLoader
import upload.FeedbackImage
import app.player.ClickDispatcher
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

internal class ItemTypeAdapter(
    val owner: CommentTypeAdapter,
    val mode: Int
) : BaseItemProvider<Any>() {

    val itemType: Int
    val layoutRes: Int

    /**
     * Both values are vals assigned once here, so a provider's type never changes. The library
     * matches rows to this provider by itemViewType.
     */
    init {
        when (mode) {
            1 -> {
                itemType = 1
                layoutRes = R.layout.item_club_head_list
            }
            else -> {
                itemType = 2
                layoutRes = R.layout.item_img
            }
        }
    }

    override val layoutId: Int
        get() = layoutRes

    override val itemViewType: Int
        get() = itemType

    override fun convert(holder: BaseViewHolder, item: Any) {
        when (mode) {
            0 -> {
                // A new listener is built on every bind. It replaces the one left by the holder's
                // previous item.
                holder.itemView.setOnClickListener(ClickDispatcher(owner, 21))
            }
            else -> {
                val image = item as FeedbackImage
                ImageLoader.load(
                    context,
                    holder.getView<ImageView>(R.id.iv_album),
                    image.url,
                    8
                )
                holder.getView<View>(R.id.fl_delet)
                    .setOnClickListener(SwitchClickListener(10, owner, image))
            }
        }
    }
}
