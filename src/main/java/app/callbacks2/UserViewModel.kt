/*
 * Holds the signed-in user's account and follow actions. Each action sends one ApiClient request
 * through BaseViewModel.launchRequest with a success and a failure handler. Several handlers are
 * shared classes (ViewModelCallback2, DownloadWorker, MultiActionLambda) given this view model and
 * an int code. The fields below are LiveData that screens observe for those results. Follow
 * actions read the stored useId before the request, so each result is tied to the user who started
 * it.
 */
package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import app.api.RegistrationCountry
import app.cover.AppUtils
import app.follow.FollowResultHandler
import app.player.MultiActionLambda
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.helper.FollowRegistry

class UserViewModel : BaseViewModel() {
    val userResult = MutableLiveData<UserInfoBean?>()
    val followResult = MutableLiveData<Any?>()
    val emailCodeResult = MutableLiveData<Any?>()
    val loginResult = MutableLiveData<Any?>()
    val logoutResult = MutableLiveData<Any?>()
    val followState = MutableLiveData<Any?>()
    val unfollowResult = MutableLiveData<Any?>()
    val profileResult = MutableLiveData<Any?>()
    val feedbackResult = MutableLiveData<Any?>()
    val phoneResult = MutableLiveData<Any?>()
    val passwordResult = MutableLiveData<Any?>()
    val avatarResult = MutableLiveData<Any?>()
    val nicknameResult = MutableLiveData<Any?>()
    val tokenResult = MutableLiveData<Any?>()
    val registerResult = MutableLiveData<Any?>()
    val toastMessage = MutableLiveData<Any?>()
    val tagResult = MutableLiveData<Any?>()
    val infoResult = MutableLiveData<Any?>()
    val collectStatus = MutableLiveData<Any?>()
    val rewardResult = MutableLiveData<Any?>()
    val pageResult = MutableLiveData<Any?>()
    val historyResult = MutableLiveData<Any?>()
    val stateResult = MutableLiveData<Any?>()
    val errorResult = MutableLiveData<Any?>()
    val loginBeanResult = MutableLiveData<Any?>()

    /** A page of the users the signed-in user follows, and a page of their fans (FansListFragment). */
    val followList = MutableLiveData<Any?>()
    val fansList = MutableLiveData<Any?>()

    fun toggleFollow(id: Long) {
        // An id of 0 is rejected before any request is sent.
        if (id == 0L) {
            return
        }
        // Captured before the request so the callback can compare it with the user signed in when
        // the result arrives.
        val sessionId = AppUtils.getStoredString("useId")
        launchRequest(
            { ApiClient.service().toggleFollow(id.toString()) },
            { count ->
                // Ignore the result if the signed-in user changed meanwhile
                if (sessionId == AppUtils.getStoredString("useId")) {
                    val tojson = count
                    val erased = id.toString()
                    // FollowRegistry records the target as followed only when the count is exactly
                    // 1; null counts as not followed.
                    FollowRegistry.recordChange(sessionId, erased, tojson != null && tojson == 1)
                    // Clamped to 0 or 1: null gives 0, 1 gives 1, and 2 gives 1.
                    followState.value = KeyedValue(id, (tojson ?: 0).coerceIn(0, 1))
                }
            },
            CommentErrorHandler.errorToastHandler,
        )
    }

    fun followUser(targetUserId: String) {
        // A blank target id sends no request.
        if (targetUserId.isBlank()) {
            return
        }
        val sessionId = AppUtils.getStoredString("useId")
        // Read before the request, so FollowResultHandler gets the registry's status as it was
        // when the call started.
        val previousStatus = FollowRegistry.getFollowCount(sessionId, targetUserId)
        launchRequest(
            { ApiClient.service().isFollowing(targetUserId) },
            FollowResultHandler(sessionId, previousStatus, targetUserId, this),
            CommentErrorHandler.errorToastHandler,
        )
    }

    fun sendEmailCode(param: EmailCodeParam, kind: RegistrationCountry?) {
        // Success and failure go to ViewModelCallback2 with codes 14 and 15.
        launchRequest(
            { ApiClient.service().sendEmailCode(param, kind) },
            ViewModelCallback2(this, 14),
            ViewModelCallback2(this, 15),
        )
    }

    fun login(loginParam: LoginParam, kind: RegistrationCountry?) {
        // Success and failure go to ViewModelCallback2 with codes 16 and 17.
        launchRequest(
            { ApiClient.service().login(loginParam) },
            ViewModelCallback2(this, 16),
            ViewModelCallback2(this, 17),
        )
    }

    fun logout(onComplete: () -> Unit = {}) {
        // onComplete runs on failure too: there it is called directly, and on success it is passed
        // to MultiActionLambda with code 9.
        launchRequest(
            { ApiClient.service().logout() },
            MultiActionLambda(9, this, onComplete),
            { onComplete() },
        )
    }

    fun updateProfile(param: UpdateProfileParam) {
        // The only request here that passes a scope, RequestScope.Global, instead of
        // launchRequest's default.
        launchRequest(
            { ApiClient.service().updateProfile(param) },
            DownloadWorker(this, 10),
            DownloadWorker(this, 11),
            RequestScope.Global,
        )
    }

    /**
     * Loads the signed-in user's profile: its invite code is stored, the profile posted to
     * userResult, then onComplete runs. A failure keeps what the screens show.
     */
    fun onCompleteRefresh(onComplete: () -> Unit = {}) {
        // Uses the same MultiActionLambda code 9 as logout.
        launchRequest(
            { ApiClient.service().getUserInfo() },
            MultiActionLambda(9, this, onComplete),
            MessageHandler.HANDLER_0,
        )
    }

    companion object {
        /**
         * Lets Java callers refresh with UserViewModel.onCompleteRefresh(vm), using the default
         * no-op onComplete.
         */
        @JvmStatic
        fun onCompleteRefresh(viewModel: UserViewModel) = viewModel.onCompleteRefresh()
    }
}
