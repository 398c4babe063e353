/*
 * Applies one edited profile field, the nickname in mode 0 and the signature otherwise. If that
 * field is null, nothing happens. If it is set, the shown text, the activity's userInfo and the
 * update request all change together.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity

class EditProfileCallback(
    private val activity: EditProfileActivity,
    private val userInfo: UserInfoBean,
    private val mode: Int
) : (UpdateProfileParam) -> Unit {
    override fun invoke(it: UpdateProfileParam) {
        when (mode) {
            0 -> it.nickname?.let { nickname ->
                activity.binding.nicknameField.valueText.text = nickname
                // The copy is built from the userInfo passed at construction, not from
                // activity.userInfo, so fields changed there since then are overwritten.
                activity.userInfo = userInfo.copy(nickname = nickname)
                activity.profileViewModel.updateProfile(it)//发送请求
            }
            else -> it.signature?.let { sig ->
                activity.binding.signatureField.valueText.text = sig
                activity.userInfo = userInfo.copy(signature = sig)
                activity.profileViewModel.updateProfile(it)//发送请求
            }
        }
    }
}
