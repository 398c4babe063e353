/*
 * Binds one response to a ConsumeDataLambda, so invoking it passes only response.data onward and
 * drops the code and message.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.CoroutineScope

internal class DispatchResponseDataLambda(
    private val action: ConsumeDataLambda,
    private val response: BaseResponse<*>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        action.invoke(scope, response.data)
    }
}
