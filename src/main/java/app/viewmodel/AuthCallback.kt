package app.viewmodel

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.LoginBean

/**
 * Results of RecordViewModel's sign-in requests; kind picks the outcome: 14 a code was sent, 15
 * sending it failed (both to loginResult, which the login and email screens read as "code sent"),
 * 7, 8, 16 and 20 the account of a sign-in by code, email, password (codeResult), 19 that of a
 * Google sign-in (errorEvent), 21 the email screen's sign-in failed (loginError), 9, 17 and others
 * the sign-in failed. A failure shows its message (unless blank) and posts false.
 */
class AuthCallback(private val viewModel: RecordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            14 -> viewModel.loginResult.postValue(true)
            15 -> {
                showError(result as String)
                viewModel.loginResult.postValue(false)
            }
            7, 8, 16, 20 -> viewModel.codeResult.postValue(result as LoginBean?)
            19 -> viewModel.errorEvent.postValue(result as LoginBean?)
            21 -> {
                showError(result as String)
                viewModel.loginError.postValue(result)
            }
            // The redeem centre: a looked-up redeem code, then a finished redemption.
            25 -> viewModel.refreshResult.postValue(result)
            26 -> viewModel.loadMoreResult.postValue(result)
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
