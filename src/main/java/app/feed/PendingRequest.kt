package app.feed

import S5.K_2

/** 待处理请求的上下文与对应结果。 */
private data class PendingRequest(
    val context: ClearRecordsCoroutine,
    val result: K_2
)
