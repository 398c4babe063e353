/*
 * Handles two CreatorApplyActivity callbacks chosen by mode: mode 0 takes a user info bean and
 * prefills the form, and any other mode takes the submit result. Both paths end with
 * updateSubmitState, so the submit control matches the new form contents or submitting state.
 */
package app.ui.callbacks

import android.content.Intent
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity

/**
 * CreatorApplyActivity — 用用户信息回填表单 / 处理提交结果。
 */
class CreatorApplyBindingLambda(
    private val activity: CreatorApplyActivity,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            // 回填空白的表单项
            0 -> {
                // A null or wrongly typed value throws here.
                val userInfo = value as UserInfoBean
                with(activity) {
                    // Text fields are filled only while blank, so input the user has typed is
                    // never overwritten; mobile is written even when the incoming value is empty.
                    if (binding.etMobile.text.isNullOrBlank()) {
                        binding.etMobile.setText(userInfo.mobile?.trim() ?: "")
                    }
                    val nickname = userInfo.nickname?.trim() ?: ""
                    if (binding.etNickname.text.isNullOrBlank() && nickname.isNotBlank()) {
                        binding.etNickname.setText(nickname)
                    }
                    if (binding.etEmail.text.isNullOrBlank() && !userInfo.email.isNullOrBlank()) {
                        binding.etEmail.setText(userInfo.email)
                    }
                    // Gender, unlike the text fields, is always overwritten: 1 maps to 0, 2 maps
                    // to 1, and null (read as 0) or any other value maps to 2.
                    selectedGender = when (userInfo.gender ?: 0) {
                        1 -> 0
                        2 -> 1
                        else -> 2
                    }
                    binding.tvGender.setText(genderText(selectedGender))
                    updateSubmitState()
                }
            }
            // 提交结果
            else -> {
                // A null result is treated like false.
                val success = value as Boolean?
                with(activity) {
                    // isSubmitting is cleared before updateSubmitState so the state it computes
                    // reflects that the request has finished.
                    isSubmitting = false
                    updateSubmitState()
                    if (success == true) {
                        // On success the form is finished after the status screen starts, so Back
                        // does not return to it.
                        startActivity(Intent(this, CreatorApplyStatusActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }
}
