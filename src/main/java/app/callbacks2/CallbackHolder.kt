package app.callbacks2

import app.cover.AppUtils

/**
 * Shared callbacks of ContentViewModel's comment and banner requests. Failures are shown to the
 * user as a toast; a recorded banner click has no answer to show.
 */
object CallbackHolder {
    /** The banner click was recorded; the screen has already opened the banner's target. */
    val removeSeriesSuccess: (Any?) -> Unit = { }
    val removeSeriesError: (String) -> Unit = { message -> showError(message) }
    val deleteCommentError: (String) -> Unit = { message -> showError(message) }
    val dislikeCommentError: (String) -> Unit = { message -> showError(message) }
    val loadCommentsError: (String) -> Unit = { message -> showError(message) }

    // A blank message (a 401 reply) shows nothing.
    private fun showError(message: String) {
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
