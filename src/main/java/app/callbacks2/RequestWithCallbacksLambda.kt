/*
 * Runs a suspend block that returns a response and routes the outcome to callbacks. Code 200
 * passes the data through DispatchResponseDataLambda and ConsumeDataLambda to onSuccess. Code 401
 * calls onFailure with an empty message, and any other code passes response.msg. An exception
 * thrown by the block sends its message, or an empty string, to onFailure.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class RequestWithCallbacksLambda(
    private val mode: RequestScope,
    private val viewModel: BaseViewModel,
    private val block: suspend () -> BaseResponse<*>,
    private val onFailure: (String) -> Unit,
    private val onSuccess: (Any?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            block()
        }.onSuccess { response ->
            try {
                when (response.code) {
                    200 -> {
                        coroutineScope {
                            DispatchResponseDataLambda(
                                action = ConsumeDataLambda(onSuccess),
                                response = response
                            ).invoke(this)
                        }
                    }

                    401 -> {
                        onFailure.invoke("")
                    }

                    else -> {
                        onFailure.invoke(response.msg)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown by the callbacks inside this branch are only printed; they
                // never reach onFailure.
                e.printStackTrace()
            }
        }.onFailure { err ->
            onFailure.invoke(err.message ?: "")
            err.printStackTrace()
        }

        if (mode == RequestScope.Global) {
            // This runs after both success and failure. Clamping keeps the count from going
            // negative. For example, 1 becomes 0 and posts false, while 0 stays 0 and posts false
            // again.
            viewModel.loadingCount = (viewModel.loadingCount - 1).coerceAtLeast(0)
            if (viewModel.loadingCount == 0) viewModel.loading.postValue(false)
        }
    }
}
