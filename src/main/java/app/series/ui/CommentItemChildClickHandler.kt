/*
 * Routes child-view clicks inside a nested reply list to CommentAdapter2, chosen by the clicked
 * view id. index is a position in replyAdapter, and an out-of-range index is ignored. Only delete
 * also needs the parent comment's position in the outer adapter.
 */
package app.series.ui

import android.view.View
import adapter.ItemAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean

internal class CommentItemChildClickHandler(
    val replyAdapter: MultiTypeFeedAdapter,
    val adapter: CommentAdapter2,
    val reply: CommentListBean
) : (ItemAdapter, View, Int) -> Unit {
    override fun invoke(source: ItemAdapter, view: View, index: Int) {
        val item = replyAdapter.data.getOrNull(index) as CommentListBean?
        if (item == null) return
        val currentView = view
        when (currentView.id) {
            R.id.item_comment_content_root -> {
                adapter.itemChildClick(item, index)
            }
            R.id.tvLike -> {
                adapter.itemLikeClick(item, index)
            }
            R.id.fl_del_star -> {
                // The parent is found by matching reply.commentId. If it is gone from the outer
                // list, indexOfFirst returns -1 and the delete is skipped.
                val ala = adapter.data.indexOfFirst { it.commentId == reply.commentId }
                if (ala >= 0) adapter.itemDeleteClick(item, ala, index)
            }
        }
    }
}
