/*
 * Each invocation submits the held PlayRecordParam to addPlayRecord and returns the service's
 * result.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.PlayRecordParam

import app.api.ApiClient

class PlayRecordRequest(private val param: PlayRecordParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().addPlayRecord(param)
}
