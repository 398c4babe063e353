package app.series.ui

/**
 * Which people a fans list shows: those the user follows (ordinal 0) or the user's followers
 * (ordinal 1). Fragments pass it by name and list pages by ordinal.
 */
enum class FansListKind {
    FOLLOWING,
    FOLLOWERS,
}
