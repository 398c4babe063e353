/*
 * Sends each result into a state holder of SignInViewModel, chosen by branch. Branches 0 and 1
 * then start a new SignInInfoLambda(1) request whose success comes back here as branch 3.
 */
package app.viewmodel

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import app.callbacks2.FetchSignInInfoSuspend
import app.callbacks2.ToastLambda
import request.RequestHelper

/**
 * Result callbacks of [SignInViewModel], selected by [branch].
 * Branches 0 and 1 reload the sign-in info after a sign-in attempt.
 */
class ResponseHandlerLambda(val viewModel: SignInViewModel, private val branch: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (branch) {
            0 -> {
                // A null bean skips the state update, but the reload still runs.
                val bean = result as DoSignInBean?
                if (bean != null) {
                    viewModel.doSignInState.postValue(bean)
                }
                RequestHelper.launch(
                    viewModel,
                    ::FetchSignInInfoSuspend,
                    ResponseHandlerLambda(viewModel, 3),
                    ToastLambda(0, false)
                )
            }
            1 -> {
                // The cast throws when result is not a non-null String, and then the reload is
                // never launched. Branches 0 and 1 differ only in the flag passed to
                // SignInErrorLambda.
                result as String
                RequestHelper.launch(
                    viewModel,
                    ::FetchSignInInfoSuspend,
                    ResponseHandlerLambda(viewModel, 3),
                    ToastLambda(0, true)
                )
            }
            2 -> viewModel.pageState.postValue(result as BasePageResponse<*>?)
            3 -> viewModel.signInState.postValue(result as SignInInfoBean?)
            else -> viewModel.listState.postValue((result as List<*>?) ?: emptyList<Any?>())
        }
    }
}
