/*
 * Works as one (Any?) -> Any? callback for EditProfileActivity, and the mode picks the branch. An
 * uploaded avatar starts a profile update, and user info is shown in the profile rows. Mode 1 and
 * the default both close the loading dialog when editing ends. They share the isEditing check
 * before LoadingHelper.dismiss, so whichever runs first closes it. Only the default also shows a
 * save toast. Each branch returns Unit.
 */
package app.ui.callbacks

import android.widget.ImageView
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.databinding.ProfileFieldBinding as ProfileItemBinding
import helper.LoadingHelper
import app.cover.AppUtils
import app.cover.ImageLoader

/**
 * 个人资料页回调合并类。
 * mode=0: 头像上传完成 (UploadFileBean -> Unit)
 * mode=1: 关闭 Loading (Unit -> Unit)
 * mode=2: 用户信息更新 (UserInfoBean -> Unit)
 * 其他: 更新完成 (Boolean? -> Unit)
 */
class EditProfileLambda(
    private val activity: EditProfileActivity,
    private val mode: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                // 头像上传完成
                val uploadFileBean = value as UploadFileBean
                // Only the upload's ossId is sent, as avatarId, and every other UpdateProfileParam
                // field keeps its default.
                val fileId = uploadFileBean.ossId
                activity.profileViewModel.updateProfile(UpdateProfileParam(avatarId = fileId))
                Unit
            }

            1 -> {
                // 关闭 Loading
                value as Unit
                // The flag is cleared before dismissing, so dismiss runs at most once until
                // isEditing is set again.
                if (activity.isEditing) {
                    activity.isEditing = false
                    LoadingHelper.dismiss()
                }
                Unit
            }

            2 -> {
                // 用户信息更新
                val userInfo = value as UserInfoBean
                // The bean is kept on the activity, so it is still there after this callback
                // returns.
                activity.userInfo = userInfo
                ImageLoader.loadImage(
                    activity,
                    activity.binding.ivAvatar as ImageView,
                    userInfo.avatar
                )
                (activity.binding.nicknameItem as ProfileItemBinding).subtitleView.text = userInfo.nickname
                // Gender 1 maps to male and 2 to female. Null shows the empty placeholder, and any
                // other number, such as 0 or 3, shows the "other" text.
                val genderText = when (userInfo.gender) {
                    null -> activity.getString(R.string.common_empty_placeholder)
                    1 -> activity.getString(R.string.common_gender_male)
                    2 -> activity.getString(R.string.common_gender_female)
                    else -> activity.getString(R.string.common_gender_other)
                }
                (activity.binding.genderItem as ProfileItemBinding).subtitleView.text = genderText
                (activity.binding.signatureItem as ProfileItemBinding).subtitleView.text =
                    userInfo.signature?.trim().orEmpty()
                        .ifBlank { activity.getString(R.string.common_empty_placeholder) }
                // 只保留生日中第一个空格之前的日期部分
                val birthdayText = userInfo.birthday?.trim()?.substringBefore(' ')?.trim().orEmpty().ifBlank {
                    // Example: "1990-05-12 00:00:00" becomes "1990-05-12". A null, empty or
                    // all-space birthday falls back to the placeholder.
                    activity.getString(R.string.common_empty_placeholder)
                }
                (activity.binding.birthdayItem as ProfileItemBinding).subtitleView.text = birthdayText
                (activity.binding.tvUserId as TextView).text =
                    activity.getString(R.string.edit_profile_user_id, userInfo.userId)
                Unit
            }

            else -> {
                // 更新完成 (Boolean?)
                val success = value as Boolean?
                if (activity.isEditing) {
                    activity.isEditing = false
                    LoadingHelper.dismiss()
                }
                // Only an explicit true shows the toast. False or null just ends the loading
                // state.
                if (success == true) {
                    AppUtils.showToast(activity.getString(R.string.common_save_success))
                }
                Unit
            }
        }
    }
}
