/*
 * Observer whose kind picks the behaviour. Kinds 0 and 1 react to a list for a MusicPlayerService
 * by clearing its cached items and queueing a ServiceUpdateTask with code 4 or 5. Any other kind
 * applies a CommentLikeEvent to every paginator of a CommentAdapter.
 */
package app.tracking

import androidx.lifecycle.Observer
import app.adapter.CommentAdapter
import app.events.CommentLikeEvent
import com.talvatro.tianju.musicplayer.MusicPlayerService

class ObserverWrapper(
    val target: Any,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val list = t as List<*>
                val svc = target as MusicPlayerService
                // An empty list leaves both the cache and the executor untouched.
                if (list.isNotEmpty()) {
                    svc.cachedItems.clear()
                    svc.executor.execute(ServiceUpdateTask(svc, 4))
                }
            }

            1 -> {
                val list = t as List<*>
                val svc = target as MusicPlayerService
                if (list.isNotEmpty()) {
                    svc.cachedItems.clear()
                    svc.executor.execute(ServiceUpdateTask(svc, 5))
                }
            }

            else -> {
                val event = t as CommentLikeEvent
                val adapter = target as CommentAdapter
                for ((sortTypeName, paginator) in adapter.paginators) {
                    val commentBean = paginator.comments.firstOrNull { it.commentId == event.commentId }
                    if (commentBean != null) {
                        if (commentBean.isLike != event.likeState) {
                            // The count moves only when the like state actually differs, so a
                            // repeated event is not counted twice. For example, isLike 1 with
                            // likeCount 0 and likeState 0 gives max(-1, 0) = 0. The sort type is
                            // refreshed either way.
                            commentBean.likeCount = (commentBean.likeCount + (if (event.likeState == 1) 1 else -1)).coerceAtLeast(0)
                            commentBean.isLike = event.likeState
                        }
                        adapter.refreshComments(sortTypeName)
                    }
                }
            }
        }
    }
}
