package app.callbacks2

import com.talvatro.tianju.network.param.PlayRecordParam

import app.api.ApiClient

/**
 * Forwards the play record param unchanged and must run in a coroutine.
 */
suspend fun playRecordRequest(param: PlayRecordParam) = ApiClient.service().addPlayRecord(param)
