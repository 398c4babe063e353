package app.ui.callbacks

import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity

/**
 * Callback run when the user saves a new nickname or signature.
 * Updates the UI and passes the change to the activity's profile view model.
 *
 * @param activity The EditProfileActivity instance (for binding, viewModel, userInfo).
 * @param currentInfo The user info snapshot before this edit.
 * @param mode 0 when editing the nickname, any other value for the signature.
 */
class EditProfileFieldUpdater(
    private val activity: EditProfileActivity,
    private val currentInfo: UserInfoBean,
    private val mode: Int,
) : (UpdateProfileParam) -> Unit {
    override fun invoke(param: UpdateProfileParam) {
        // Any nonzero mode edits the signature. A null field in the param returns here, so the
        // row, userInfo and the view model are all left untouched.
        if (mode != 0) {
            val newSignature = param.signature ?: return
            activity.binding.signatureRow.subtitleView.text = newSignature
            // The copy is built from the pre-edit snapshot, so only this field differs from
            // currentInfo.
            activity.userInfo = currentInfo.copy(signature = newSignature)
        } else {
            val newNick = param.nickname ?: return
            activity.binding.nicknameRow.subtitleView.text = newNick
            activity.userInfo = currentInfo.copy(nickname = newNick)
        }
        // This is reached only when the edited field was non-null, after the local state is
        // replaced.
        activity.profileViewModel.updateProfile(param)
    }
}
