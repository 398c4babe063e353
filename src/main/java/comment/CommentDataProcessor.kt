package comment

import com.talvatro.tianju.network.bean.CommentListBean

/**
 * Orders a comment list (kind 1): pinned comments first, the rest in the order they arrived. The
 * arrival order is kept per comment id, so re-sorting after a pin change moves only that row; a
 * full replacement (resetOrdinals) starts the order again from the new list.
 */
class CommentDataProcessor(val kind: Int) {
    private val ordinals = HashMap<String, Int>()

    fun <T> sort(items: Collection<T>, resetOrdinals: Boolean): MutableList<T> {
        if (resetOrdinals) ordinals.clear()
        // Comments not seen before are numbered after the ones already known, in list order.
        for (item in items) {
            val id = (item as CommentListBean).commentId
            if (id !in ordinals) ordinals[id] = ordinals.size
        }
        return items.sortedWith(
            compareByDescending<T> { (it as CommentListBean).isPinned == 1 }
                .thenBy { ordinals[(it as CommentListBean).commentId] }
        ).toMutableList()
    }

    /** The same ordering, under the name the episode comment list calls. */
    fun <T> process(items: Collection<T>, resetOrdinals: Boolean): MutableList<T> = sort(items, resetOrdinals)

    fun updatePinned(comment: CommentListBean, pinned: Boolean) {
        comment.isPinned = if (pinned) 1 else 0
    }
}
