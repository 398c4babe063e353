package mode

/** Which kind of list an episode page belongs to: the feed's function list or a series' episode list. */
enum class ViewType {
    FUNCTION_LIST,
    EPISODE,
}
