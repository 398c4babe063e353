/*
 * Handles a (Boolean, List<Any?>) result for EditProfileActivity by opening the birthday picker
 * only when the flag is true. Both branches do the same thing and the list is never read, so
 * neither mode nor items changes the outcome.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.EditProfileActivity

/**
 * EditProfileActivity 中 (Boolean, List<Any?>) -> Unit 回调合并类。
 *
 * 两个 mode 逻辑相同：第一个参数为 true 时调用 showBirthdayPicker()。
 */
class EditProfileResultLambda(
    private val activity: EditProfileActivity,
    private val mode: Int,
) : (Boolean, List<Any?>) -> Unit {

    override fun invoke(success: Boolean, items: List<Any?>) {
        when (mode) {
            0 -> {
                if (success) {
                    activity.showBirthdayPicker()
                }
            }
            else -> {
                if (success) {
                    activity.showBirthdayPicker()
                }
            }
        }
    }
}
