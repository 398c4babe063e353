/*
 * Posts a SignInViewModel request's result by kind: 2 posts a page, 3 posts the sign-in info, and
 * any other kind posts a history list. Kinds 0 and 1 handle a sign-in answer or a failure message
 * by launching SuspendApiCallB(1), whose result comes back here as kind 3.
 */
package app.callbacks2

import request.RequestHelper
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import kotlin.jvm.internal.Lambda

class SignInResultHandler(private val owner: SignInViewModel, private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val resp = p1 as DoSignInBean?
                val x = owner
                // A null sign-in result posts nothing, but the follow-up request below still runs.
                resp?.let { x.doSignInLiveData.postValue(it) }
                RecyclerViewUtils.launchRequest(x, SuspendApiCallB(1), SignInResultHandler(x, 3), ToastLambda(0, false))
                return Unit
            }
            1 -> {
                p1 as String
                val x = owner
                RequestHelper.launchRequest(x, SuspendApiCallB(1), SignInResultHandler(x, 3), ToastLambda(0, true))
                return Unit
            }
            2 -> {
                val data = p1 as BasePageResponse<*>?
                owner.signInPageLiveData.postValue(data)
                return Unit
            }
            3 -> {
                val data = p1 as SignInInfoBean?
                owner.signInInfoLiveData.postValue(data)
                return Unit
            }
            else -> {
                // A null list is posted as an empty list, while kinds 2 and 3 post null as it is.
                val list = p1 as List<*>?
                owner.signInHistoryLiveData.postValue(list ?: emptyList<Any?>())
                return Unit
            }
        }
    }
}
