package viewmodel

import androidx.lifecycle.MutableLiveData
import app.callbacks2.BaseViewModel

/** Requests about the signed-in user's account: setting a new password. */
class UserRequestModel : BaseViewModel() {
    /** True once the new password is set, false when the request failed. */
    val setPasswordResult = MutableLiveData<Boolean>()
}
