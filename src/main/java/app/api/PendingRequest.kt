package app.api

import T5.K_2

/**
 * Keeps the context a request was made under next to its result.
 */
data class PendingRequest(
    val context: RequestContext,
    val result: K_2
)
