package app.callbacks2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.Job
import request.RequestHelper

/**
 * Base of the app's view models: the shared loading state that Global requests drive, and the
 * launcher its subclasses call for requests typed by their response.
 */
open class BaseViewModel : ViewModel() {
    /** True while at least one Global request of this view model is running. */
    val loading = MutableLiveData<Boolean>()

    /** Number of Global requests still running; loading clears when it drops back to zero. */
    var loadingCount = 0

    /**
     * Runs requestBlock in this view model's scope and hands the unwrapped data to successBlock, or
     * the failure message to errorBlock.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> launchRequest(
        requestBlock: suspend () -> BaseResponse<T>?,
        successBlock: (T) -> Any?,
        errorBlock: (String) -> Any?,
        mode: RequestScope = RequestScope.None,
    ): Job = RequestHelper.launchRequest(this, requestBlock, { data: Any? -> successBlock(data as T) }, errorBlock, mode)
}
