package app.viewmodel

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.LoginBean

/**
 * Results of RecordViewModel's sign-in requests; kind picks the outcome: 14 a code was sent, 15
 * sending it failed, 16 the sign-in answer, 17 the sign-in failed. A failure shows its message
 * (unless blank) and posts false.
 */
class AuthCallback(private val viewModel: RecordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            14 -> viewModel.emailCodeResult.postValue(true)
            15 -> {
                showError(result as String)
                viewModel.emailCodeResult.postValue(false)
            }
            16 -> viewModel.loginResult.postValue(result as LoginBean?)
            else -> {
                showError(result as String)
                viewModel.loginResult.postValue(false)
            }
        }
    }

    private fun showError(message: String) {
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
