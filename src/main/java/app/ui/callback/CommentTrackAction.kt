/*
 * Fills a tracking property map with the reply flag, the comment id and the dialog's series and
 * episode ids.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.CommentDialog

public class CommentTrackAction(
    private val isReply: Boolean,
    private val commentId: String,
    private val dialog: CommentDialog
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(p: MutableMap<String, Any?>) {
        p["is_reply"] = isReply
        // A blank id such as "  " is written as null rather than as the blank text.
        p["comment_id"] = commentId.ifBlank { null }
        p["series_id"] = dialog.seriesId
        p["episode_id"] = dialog.episodeId
    }
}
