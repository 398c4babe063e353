/*
 * Holds one feedback thread message; isInitial marks the opening entry.
 */
package app.series.ui

data class FeedbackConversationItem(
    val userId: Long,
    val content: String,
    val createTime: String,
    val attachUrl: List<String>?,
    val isInitial: Boolean
)
