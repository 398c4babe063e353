package app.cover

/**
 * The data of a cover request that may be served from the cover file cache: the kind of series,
 * its id and the cover url. RiskInterceptor turns it into a cached file or the url.
 */
data class CoverFetchKey(
    val type: ErrorType,
    val id: String?,
    val url: String?
)
