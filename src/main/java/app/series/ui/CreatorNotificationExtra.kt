/*
 * Holds the audit status and series id carried with a creator notification, either of which may be
 * null.
 */
package app.series.ui

data class CreatorNotificationExtra(
    val auditStatus: Int?,
    val seriesId: String?
)
