package viewmodel

import app.cover.AppUtils

/**
 * Result callbacks of UserRequestModel's requests: kind 3 is the password set, kind 4 its failure,
 * whose message is shown as a toast (a blank one, a 401 reply, shows nothing).
 */
class UserRequestCallback(
    private val model: UserRequestModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            3 -> model.setPasswordResult.setValue(true)
            else -> {
                val message = result as? String
                if (!message.isNullOrBlank()) AppUtils.showToast(message)
                model.setPasswordResult.setValue(false)
            }
        }
    }
}
