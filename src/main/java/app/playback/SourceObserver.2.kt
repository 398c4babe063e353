package app.playback

import app.comment.CommentStore
import com.talvatro.tianju.musicplayer.MusicPlayerService

/**
 * Observer shared by several sources; [kind] selects how the received value is handled.
 */
class SourceObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any?> {
    /**
     * Kinds 0 and 1 cast to a list and a MusicPlayerService. Every other kind casts to a
     * CommentLikeEvent and a CommentStore.
     */
    override fun onChanged(value: Any?) { when (kind) {
        // An empty list leaves the current items untouched, and no task is queued.
        0 -> { val list = value as List<*>; val serviceModel = target as MusicPlayerService; if (list.isNotEmpty()) { serviceModel.items.clear(); serviceModel.executor.execute(MusicServiceRunnable(serviceModel, 4)) } }
        1 -> { val list = value as List<*>; val serviceModel = target as MusicPlayerService; if (list.isNotEmpty()) { serviceModel.items.clear(); serviceModel.executor.execute(MusicServiceRunnable(serviceModel, 5)) } }
        else -> {
            val event = value as CommentLikeEvent
            val store = target as CommentStore
            for ((key, page) in store.pages) {
                val bean = page.comments.firstOrNull { it.commentId == event.commentId }
                if (bean != null) {
                    val likeState = event.likeState
                    if (bean.isLike != likeState) {
                        // Any like state other than 1 counts as an unlike. The count never goes
                        // below zero, so 0 - 1 stays 0.
                        val step = if (likeState != 1) -1 else 1
                        bean.likeCount = (bean.likeCount + step).coerceAtLeast(0)
                        bean.isLike = likeState
                    }
                    // Every page holding the comment is notified, even when its state already
                    // matched.
                    store.notifyCommentsChanged(key)
                }
            }
        }
    } }
}
