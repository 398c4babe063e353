package ui.floatbar

/** The unit a "time ago" label is counted in; NOW for under a minute. */
enum class RelativeUnit {
    NOW,
    MINUTES,
    HOURS,
    DAYS,
}

/** How long ago something happened: [count] whole [unit]s (0 with NOW). */
data class RelativeTime(val unit: RelativeUnit, val count: Int)
