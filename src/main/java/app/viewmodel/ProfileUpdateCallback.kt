package app.viewmodel

import app.cover.AppUtils

/**
 * Result of RecordViewModel.updateProfile: kind 10 posts the server's answer, any other kind is the
 * failure, which shows its message (unless blank) and posts false.
 */
class ProfileUpdateCallback(private val viewModel: RecordViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (kind == 10) {
            viewModel.profileUpdateResult.postValue(result)
        } else {
            val message = result as String
            if (message.isNotBlank()) AppUtils.showToast(message)
            viewModel.profileUpdateResult.postValue(false)
        }
    }
}
