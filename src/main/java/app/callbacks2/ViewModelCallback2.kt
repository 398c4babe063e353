/*
 * Turns one request outcome into a write on a UserViewModel field, with kind choosing the field
 * and the value. Failure kinds cast the payload to String and toast it, then store false or Unit;
 * success kinds store true, Unit or the cast bean. Any kind outside 0 to 28 falls back to setting
 * phoneResult to true.
 */
package app.callbacks2

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.UserInfoBean

// Callbacks that forward request results and errors to the ViewModel's live data
class ViewModelCallback2(private val vm: UserViewModel, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(data: Any?): Any? {
        when (kind) {
            0 -> vm.stateResult.value = data as BasePageResponse<*>?
            1 -> vm.errorResult.postValue(Unit)
            2 -> vm.collectStatus.value = true
            // The toast comes before the write, so a non-String payload throws and collectStatus
            // is left unchanged.
            3 -> {
                AppUtils.showToast(data as String)
                vm.collectStatus.value = false
            }
            4 -> vm.tokenResult.value = true
            5 -> vm.nicknameResult.value = true
            6 -> vm.tagResult.value = true
            7 -> {
                AppUtils.showToast(data as String)
                vm.tagResult.value = false
            }
            8 -> vm.unfollowResult.value = data as LoginBean?
            9 -> {
                AppUtils.showToast(data as String)
                vm.passwordResult.postValue(Unit)
            }
            // A null bean only signals feedbackResult; a non-null one goes through dispatchResult
            // instead, so feedbackResult is not touched.
            10, 27 -> {
                val bean = data as LoginBean?
                if (bean == null) {
                    vm.feedbackResult.value = Unit
                } else {
                    dispatchResult(bean)
                }
            }
            // Here feedbackResult is set before the cast, so it fires even if the payload is not a
            // String.
            11, 28 -> {
                vm.feedbackResult.value = Unit
                AppUtils.showToast(data as String)
            }
            12 -> vm.infoResult.value = true
            13 -> {
                AppUtils.showToast(data as String)
                vm.infoResult.value = false
            }
            14 -> vm.phoneResult.value = true
            15 -> {
                AppUtils.showToast(data as String)
                vm.phoneResult.value = false
            }
            // Kinds 16 and 17 repeat 14 and 15 on phoneResult, so observers cannot tell the two
            // pairs apart.
            16 -> vm.phoneResult.value = true
            17 -> {
                AppUtils.showToast(data as String)
                vm.phoneResult.value = false
            }
            18 -> vm.followResult.value = data as UserInfoBean?
            19 -> vm.avatarResult.value = data as LoginBean?
            20 -> {
                // With a null bean, saveValue gets a null invite code and unfollowResult receives
                // null.
                val bean = data as LoginBean?
                AppUtils.saveValue("inviteCode", bean?.inviteCode)
                vm.unfollowResult.value = bean
            }
            21 -> vm.toastMessage.value = Unit
            22 -> vm.toastMessage.value = Unit
            23 -> vm.followList.value = data as BasePageResponse<*>?
            24 -> vm.fansList.value = data as BasePageResponse<*>?
            25 -> {
                // Only a bean with seriesId above 0 is published, both to this ViewModel and to
                // the app-wide redeemResult. For example, seriesId 0 publishes nothing and shows
                // redeemMessage only if it is not blank.
                val bean = data as CdKeyQueryBean?
                if (bean != null && bean.seriesId > 0) {
                    vm.pageResult.value = bean
                    app.core.App.instance().redeemResult.value = bean
                } else {
                    bean?.redeemMessage?.takeIf { it.isNotBlank() }?.let { AppUtils.showToast(it) }
                }
            }
            26 -> vm.historyResult.value = Unit
            else -> vm.phoneResult.value = true
        }
        // Every kind returns Unit, so the Any? result carries no data.
        return Unit
    }

    // Stores the invite code of a successful login and publishes the login bean
    private fun dispatchResult(bean: LoginBean) {
        AppUtils.saveValue("inviteCode", bean.inviteCode)
        vm.loginBeanResult.value = bean
    }
}
