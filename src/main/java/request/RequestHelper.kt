package request

import androidx.lifecycle.viewModelScope
import app.callbacks2.BaseViewModel
import app.callbacks2.RequestScope
import app.callbacks2.RequestWithCallbacksLambda
import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a view model's request: the block runs in the view model's scope, its BaseResponse is
 * unwrapped (code 200 hands data to onSuccess, any other code or a throw hands the message to
 * onError) and a Global request keeps the view model's loading state on while it runs. The
 * returned job lets callers check or cancel a request still in flight.
 */
object RequestHelper {

    @JvmStatic
    @JvmOverloads
    fun launchRequest(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope = RequestScope.None,
    ): Job {
        if (mode == RequestScope.Global) {
            // Counted so that the loading state stays on until the last Global request ends.
            viewModel.loadingCount++
            viewModel.loading.value = true
        }
        val request = RequestWithCallbacksLambda(
            mode,
            viewModel,
            { block() as BaseResponse<*> },
            { message -> onError(message) },
            { data -> onSuccess(data) },
        )
        return viewModel.viewModelScope.launch { request(this) }
    }

    /** The same launch for callbacks typed by the data they take. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("launchTypedRequest")
    fun <T> launchRequest(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (T) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope = RequestScope.None,
    ): Job = launchRequest(viewModel, block, { data: Any? -> onSuccess(data as T) }, onError, mode)

    fun launch(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope = RequestScope.None,
    ): Job = launchRequest(viewModel, block, onSuccess, onError, mode)

    fun request(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope = RequestScope.None,
    ): Job = launchRequest(viewModel, block, onSuccess, onError, mode)

    fun launchWithMode(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope,
    ): Job = launchRequest(viewModel, block, onSuccess, onError, mode)

    fun requestWithMode(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope,
    ): Job = launchRequest(viewModel, block, onSuccess, onError, mode)

    fun launchRequestWithMode(
        viewModel: BaseViewModel,
        block: suspend () -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (String) -> Any?,
        mode: RequestScope,
    ): Job = launchRequest(viewModel, block, onSuccess, onError, mode)
}
