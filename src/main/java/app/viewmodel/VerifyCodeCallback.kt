package app.viewmodel

import app.cover.AppUtils

/**
 * Results of the password-reset verification requests on RecordViewModel; kind picks the outcome:
 * 0 the code was sent to the account's own mailbox or phone, 1 sending it failed (both to
 * recordListResult, which the verify screen reads as "code sent"), 2 the e-mail code checked out
 * (pageResult), 3 the SMS code checked out (errorResult). A failure shows its message (unless
 * blank) and posts false.
 */
class VerifyCodeCallback(private val viewModel: RecordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> viewModel.recordListResult.postValue(true)
            1 -> {
                val message = result as String
                if (message.isNotBlank()) AppUtils.showToast(message)
                viewModel.recordListResult.postValue(false)
            }
            2 -> viewModel.pageResult.postValue(true)
            else -> viewModel.errorResult.postValue(true)
        }
    }
}
