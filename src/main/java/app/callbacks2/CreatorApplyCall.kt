/*
 * Wraps a creator application as a suspend function that submits the given CreatorApplyParam.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.CreatorApplyParam

class CreatorApplyCall(private val param: CreatorApplyParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().applyCreator(param)
}
