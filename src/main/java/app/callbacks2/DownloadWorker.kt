package app.callbacks2

import app.cover.AppUtils

/**
 * Result callbacks of UserViewModel.updateProfile: kind 10 publishes the saved profile, any other
 * kind shows the failure message (unless blank) and publishes false.
 */
class DownloadWorker(
    private val viewModel: UserViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            10 -> viewModel.profileResult.value = result
            else -> {
                val message = result as String
                if (message.isNotBlank()) AppUtils.showToast(message)
                viewModel.profileResult.value = false
            }
        }
    }
}
