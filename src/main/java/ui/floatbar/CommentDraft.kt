package ui.floatbar

/**
 * Where a received comment points: its series, the comment, the episode it was left on
 * ([targetId], also read as [episodeId]) and the root comment of its thread ("" for a root).
 */
data class CommentDraft(
    val seriesId: String,
    val commentId: String,
    val targetId: String,
    val rootCommentId: String,
) {
    val episodeId: String get() = targetId
}
