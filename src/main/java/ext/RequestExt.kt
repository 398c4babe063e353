package ext

import app.callbacks2.BaseViewModel
import app.callbacks2.RequestScope
import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.Job
import request.RequestHelper

/**
 * Runs [block] through RequestHelper in this view model's scope: the response's data goes to
 * [onSuccess], a failure's message to [onError]; [mode] Global shows the loading state meanwhile.
 */
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (String) -> Unit,
    mode: RequestScope = RequestScope.None,
): Job = RequestHelper.request(this, block, { data -> onSuccess(data as T) }, { message -> onError(message) }, mode)
