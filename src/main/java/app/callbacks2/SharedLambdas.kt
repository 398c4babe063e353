package app.callbacks2

import app.cover.AppUtils

/**
 * Shared failure callbacks of HomeViewModel's requests.
 */
object SharedLambdas {
    /** The unread counts load in the background; the badges keep their last values on failure. */
    val loadErrorCallback: (String) -> Unit = { }

    /** A failed message page is reported to the user, unless the message is blank (a 401 reply). */
    val submitErrorCallback: (String) -> Unit = { message ->
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
