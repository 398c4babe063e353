package focus

import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentPanel
import com.talvatro.tianju.ui.helper.TaskResult

/**
 * Runs once the comment list has scrolled the focused comment's row into place: the comment the
 * screen was opened for is marked (a reply inside its root comment's row). A row that is not bound
 * by then is left as it is.
 */
class FocusCommentRunnable(
    private val recycler: RecyclerView,
    private val panel: CommentPanel,
    private val index: Int,
    private val result: TaskResult,
) : Runnable {
    override fun run() {
        recycler.findViewHolderForAdapterPosition(index) ?: return
        panel.commentAdapter.highlightComment(result.targetId, result.comment.commentId)
    }
}
