package app.feed

import app.api.RequestContext
import kotlinx.coroutines.Job

/** 待处理请求的上下文与对应结果。 */
private data class PendingRequest(
    val context: RequestContext,
    val result: Job
)
