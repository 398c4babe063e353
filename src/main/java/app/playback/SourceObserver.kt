package app.playback

import androidx.lifecycle.Observer
import app.event.CommentLikeEvent
import app.series.ui.CommentAdapter2

/**
 * Observer shared by several sources; [kind] selects how the received value is handled. The app
 * builds the comment list's like-event observer; the music service kinds of another version stand
 * in SourceObserver.2.kt, kept out of the build.
 */
class SourceObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any?> {
    /**
     * Kind 2 casts to a CommentLikeEvent and the comment adapter whose loaded reply pages hold
     * the comment.
     */
    override fun onChanged(value: Any?) { when (kind) {
        2 -> {
            val event = value as CommentLikeEvent
            val store = target as CommentAdapter2
            for ((key, page) in store.replyStates) {
                val bean = page.replies.firstOrNull { it.commentId == event.commentId }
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
                    store.notifyReplyExpansionChanged(key)
                }
            }
        }
        else -> throw IllegalArgumentException("SourceObserver has no kind $kind")
    } }
}
