package app.viewmodel

import app.cover.AppUtils

/**
 * Shared failure callbacks of requests launched through RequestHelper. Each takes the failure
 * message; a request the user started shows it as a toast, a reload the app started in the
 * background keeps what the screen shows.
 */
object RequestErrorHandler {
    val DEFAULT: (String) -> Unit = { message -> showError(message) }

    // Sign-in.
    val PASSWORD_LOGIN: (String) -> Unit = { message -> showError(message) }
    val CODE_LOGIN: (String) -> Unit = { message -> showError(message) }
    val GOOGLE_LOGIN: (String) -> Unit = { message -> showError(message) }

    // Verification codes sent by email or SMS.
    val emailCodeError: (String) -> Unit = { message -> showError(message) }
    val smsCodeError: (String) -> Unit = { message -> showError(message) }

    // Redeeming a gift code.
    val cdKeyError: (String) -> Unit = { message -> showError(message) }

    // Following a user, and loading a user's profile in the background.
    val followError: (String) -> Unit = { message -> showError(message) }
    val userInfoError: (String) -> Unit = { }

    // Pages of the fans, followed users and points flow lists.
    val fansPageError: (String) -> Unit = { message -> showError(message) }
    val followPageError: (String) -> Unit = { message -> showError(message) }
    val pointsFlowErrorHandler: (String) -> Unit = { message -> showError(message) }

    // Deleting watch history, and the exclusive list reloaded in the background.
    val DELETE_HISTORY: (String) -> Unit = { message -> showError(message) }
    val EXCLUSIVE_LIST: (String) -> Unit = { }

    // A blank message (a 401 reply) shows nothing.
    private fun showError(message: String) {
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
