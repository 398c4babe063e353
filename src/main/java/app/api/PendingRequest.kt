/*
 * Pairs a request's identity and token context with a coroutine job.
 */
package app.api

import kotlinx.coroutines.Job

data class PendingRequest(
    val context: RequestContext,
    val result: Job
)
