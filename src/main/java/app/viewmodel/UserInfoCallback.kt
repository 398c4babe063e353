package app.viewmodel

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.UserInfoBean

/**
 * Success of RecordViewModel.loadUserInfo: posts the profile of userId, unless another user signed
 * in while it loaded (the signed-in id is no longer currentUserId).
 */
class UserInfoCallback(
    private val currentUserId: String,
    private val userId: Long,
    private val viewModel: RecordViewModel,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (AppUtils.readString("useId") != currentUserId) return
        viewModel.userInfoResult.postValue(result as UserInfoBean?)
    }
}
