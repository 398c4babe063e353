/*
 * Rechecks the register submit button through updateSubmitButton; every mode does the same.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.RegisterActivity

class RegisterRefreshAction(
    private val activity: RegisterActivity,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> activity.updateSubmitButton()
            else -> activity.updateSubmitButton()
        }
    }
}
