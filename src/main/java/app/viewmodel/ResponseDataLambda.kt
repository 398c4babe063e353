/*
 * Suspend step that unwraps a BaseResponse and hands its data, with the scope, to the wrapped
 * ActionLambda.
 */
package app.viewmodel

import S5.C_2
import com.talvatro.tianju.network.bean.BaseResponse

class ResponseDataLambda(
    private val action: ActionLambda,
    private val response: BaseResponse<*>,
) : suspend (C_2) -> Unit {
    override suspend fun invoke(scope: C_2) {
        action(scope, response.data)
    }
}
