package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.callbacks2.BaseViewModel
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean

/**
 * The sign-in gift and points screens' state: ResponseHandlerLambda posts a sign-in attempt, the
 * sign-in info, a page of points flow and the task list into these holders. The screens observe
 * them under their own names (signInDays, rewards, records, pageResponse).
 */
class SignInViewModel : BaseViewModel() {
    /** The result of the last sign-in attempt. */
    val doSignInState = MutableLiveData<DoSignInBean>()

    /** The user's sign-in info: points balance and continuous days. */
    val signInState = MutableLiveData<SignInInfoBean?>()

    /** One page of the points flow. */
    val pageState = MutableLiveData<BasePageResponse<*>?>()

    /** The sign-in tasks; never null. */
    val listState = MutableLiveData<List<*>>()

    val signInDays: MutableLiveData<DoSignInBean> get() = doSignInState
    val rewards: MutableLiveData<SignInInfoBean?> get() = signInState
    val records: MutableLiveData<List<*>> get() = listState
    val pageResponse: MutableLiveData<BasePageResponse<*>?> get() = pageState
}
