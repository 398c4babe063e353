package app.callbacks2

import app.cover.AppUtils

/**
 * Shared callbacks of ContentViewModel's series requests. Failures are shown to the user as a
 * toast; play records and share reports are sent in the background and their answers carry nothing
 * a screen shows.
 */
object DisplayChangeCallback {
    val pageWithTypeError: (String) -> Unit = { message -> showError(message) }
    val seriesDetailError: (String) -> Unit = { message -> showError(message) }
    val playRecordSuccess: (Any?) -> Unit = { }
    // A play record is saved in the background, so a failure is not shown.
    val playRecordError: (String) -> Unit = { }
    val requestIdSuccess: (Any?) -> Unit = { }
    val requestIdError: (String) -> Unit = { message -> showError(message) }
    val searchError: (String) -> Unit = { message -> showError(message) }
    val fetchTextError: (String) -> Unit = { message -> showError(message) }

    // A blank message (a 401 reply) shows nothing.
    private fun showError(message: String) {
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
