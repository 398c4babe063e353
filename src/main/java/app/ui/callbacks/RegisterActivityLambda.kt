/*
 * Serves as a () -> Unit callback for RegisterActivity. Every mode calls updateSubmitButton, so
 * the mode value does not change what runs.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.RegisterActivity

/**
 * RegisterActivity 中 () -> Unit 回调合并类，各 mode 均刷新提交状态。
 */
class RegisterActivityLambda(
    private val activity: RegisterActivity,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                activity.updateSubmitButton()
            }
            else -> {
                activity.updateSubmitButton()
            }
        }
    }
}
