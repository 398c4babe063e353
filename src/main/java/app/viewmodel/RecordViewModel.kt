/*
 * Holds one LiveData per result kind and starts each network call through RequestHelper. Every
 * call pairs a suspend request object with a success callback and a failure callback, and most of
 * those callbacks get this view model so they can post results. Follow and user-info calls drop
 * blank or zero ids before doing anything. They read the current user id from stored strings and
 * pass it to the success callback. The companion helpers resolve an invite code from install-time
 * preferences and rerun the initial load.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.api.RegistrationCountry
import app.api.ApiClient
import app.callbacks2.BaseViewModel
import app.callbacks2.LoginRequestLambda
import app.cover.AppUtils
import app.cover.AppUtils as PrefsHolder
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.helper.FollowRegistry
import follow.FollowSuccessCallback
import language.LanguageSelectCallback
import request.RequestHelper

class RecordViewModel : BaseViewModel() {
    /**
     * Every result is typed Any?, so observers must cast whatever a callback posts.
     */
    val inviteCodeResult = MutableLiveData<Any?>()

    /** The signed-in user's profile that loadInitialData and refresh post (a UserInfoBean). */
    val result: MutableLiveData<Any?> get() = inviteCodeResult
    val emailCodeResult = MutableLiveData<Any?>()
    val loginResult = MutableLiveData<Any?>()
    /** The account of a sign-in that went through (a LoginBean), and that of a Google sign-in. */
    val codeResult = MutableLiveData<Any?>()
    /** The message of a failed sign-in on the email verification screen. */
    val loginError = MutableLiveData<Any?>()
    val errorEvent = MutableLiveData<Any?>()
    val profileResult = MutableLiveData<Any?>()
    val followResult = MutableLiveData<Any?>()
    /** The follow state followUser left for a user, for the lists that show that user's row. */
    val userSearchLiveData = MutableLiveData<FollowResult>()
    val initialLoadResult = MutableLiveData<Any?>()
    val profileUpdateResult = MutableLiveData<Any?>()
    val userInfoResult = MutableLiveData<Any?>()
    val userLoadResult = MutableLiveData<Any?>()
    val recordListResult = MutableLiveData<Any?>()
    val recordDetailResult = MutableLiveData<Any?>()
    val recordStateResult = MutableLiveData<Any?>()

    init {
        // This instance is created but never stored.
        MutableLiveData<Any?>()
    }

    val pageResult = MutableLiveData<Any?>()
    val errorResult = MutableLiveData<Any?>()
    val statusResult = MutableLiveData<Any?>()
    val dateRangeResult = MutableLiveData<Any?>()
    val queryResult = MutableLiveData<Any?>()
    val submitResult = MutableLiveData<Any?>()
    val updateResult = MutableLiveData<Any?>()
    val deleteResult = MutableLiveData<Any?>()
    val refreshResult = MutableLiveData<Any?>()
    val loadMoreResult = MutableLiveData<Any?>()
    val cacheResult = MutableLiveData<Any?>()
    val pendingResult = MutableLiveData<Any?>()

    fun sendEmailCode(param: EmailCodeParam, country: RegistrationCountry?) {
        // The same AuthCallback class fills both the success and the failure slot, and only the
        // integer argument tells the two apart; the country travels inside the request object.
        RequestHelper.request(this, EmailCodeRequestLambda(param, country), AuthCallback(this, 14), AuthCallback(this, 15))
    }

    fun sendSmsCode(param: LoginParam, country: RegistrationCountry?) {
        RequestHelper.request(this, { ApiClient.service().sendSmsCode(param, country) }, AuthCallback(this, 14), AuthCallback(this, 15))
    }

    fun login(loginParam: LoginParam, country: RegistrationCountry?) {
        RequestHelper.request(this, LoginRequestLambda(loginParam), AuthCallback(this, 16), AuthCallback(this, 17))
    }

    fun loadInitialData(onComplete: () -> Any?) {
        // onComplete is handed to both the success callback and the finalizer callback, so the
        // caller's completion hook goes with either outcome.
        RequestHelper.request(this, InitialDataRequestLambda(), LanguageSelectCallback(7, this, onComplete), FailureCallback(onComplete, 2))
    }

    fun updateProfile(param: UpdateProfileParam) {
        // Unlike the other calls this one goes through requestWithMode with DispatchMode.Global
        // rather than the plain request path.
        RequestHelper.requestWithMode(this, UserUpdateRequestLambda(param), ProfileUpdateCallback(this, 10), ProfileUpdateCallback(this, 11), DispatchMode.Global)
    }

    fun followUser(targetUserId: String) {
        // A blank id returns before any request, so no result LiveData is touched and observers
        // see nothing.
        if (targetUserId.isBlank()) {
            return
        }
        val prefs = PrefsHolder.lazyPrefs
        val currentUserId = AppUtils.readString("useId")
        // The follow count is read for this user pair before the request starts, and the success
        // callback gets that snapshot along with both ids.
        val followCount = FollowRegistry.getFollowCount(currentUserId, targetUserId)
        RequestHelper.request(this, FollowRequestLambda(targetUserId), FollowSuccessCallback(currentUserId, followCount, targetUserId, this), RequestErrorHandler.followError)
    }

    fun loadUserInfo(userId: Long) {
        // Zero counts as no user: the method returns silently without reading preferences or
        // calling the network.
        if (userId == 0L) {
            return
        }
        val prefs = PrefsHolder.lazyPrefs
        val currentUserId = AppUtils.readString("useId")
        RequestHelper.request(this, UserInfoRequestLambda(userId), UserInfoCallback(currentUserId, userId, this), RequestErrorHandler.userInfoError)
    }

    /** One page of the user's play history, and the message of a failed load. */
    val historyResult = MutableLiveData<BasePageResponse<PlayRecordsBean>?>()
    val historyError = MutableLiveData<String>()

    /** Loads the page of play history params name (pageNum, pageSize). */
    fun loadHistory(params: HashMap<String, String>) {
        @Suppress("UNCHECKED_CAST")
        RequestHelper.request(
            this,
            { ApiClient.service().getPlayRecords(params) },
            { page -> historyResult.postValue(page as BasePageResponse<PlayRecordsBean>?) },
            { message -> historyError.postValue(message) },
        )
    }

    /** Sets newPassword with the code the email verification sent; updateResult gets true once it is saved. */
    fun changePassword(newPassword: String, emailCode: String) {
        RequestHelper.request(
            this,
            { app.callbacks2.updatePasswordCall(com.talvatro.tianju.network.param.UpdatePasswordByEmailParam(newPassword, emailCode)) },
            { updateResult.postValue(true) },
            { message -> AppUtils.showToast(message) },
            app.callbacks2.RequestScope.Global,
        )
    }

    /** Loads the signed-in user's profile again (see the companion's refresh). */
    fun refresh() = refreshAll(this)

    companion object {
        // Prefers the invite code saved at install time, then the given one.
        @JvmStatic
        fun resolveInviteCode(viewModel: RecordViewModel, inviteCode: String?): String? {
            val application = ProjectApplication.instance
            val context: Context = application
            // Mode 0 opens the preference file private to the app, and a missing key reads as an
            // empty string.
            return (context.applicationContext
                .getSharedPreferences("umeng_install_invite", 0)
                .getString("inviteCode", "") ?: "")
                .trim()
                .ifEmpty { inviteCode?.trim()?.takeIf { it.isNotEmpty() } }
        }

        /** Loads the signed-in user's profile again, e.g. after a payment changed the balance. */
        @JvmStatic
        fun refresh(viewModel: RecordViewModel) = refreshAll(viewModel)

        @JvmStatic
        fun refreshAll(viewModel: RecordViewModel) {
            // InitialDataCallback is passed as the completion hook, so a refresh runs the same
            // path as the first load.
            viewModel.loadInitialData(InitialDataCallback)
        }
    }
}
