package app.callbacks2

/**
 * How a request launched through RequestHelper shows itself: Global requests drive the view model's
 * shared loading state (counted, so overlapping requests keep it on until the last one ends), None
 * requests run without it.
 */
enum class RequestScope {
    None,
    Global,
}
