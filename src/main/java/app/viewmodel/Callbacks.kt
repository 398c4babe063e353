package app.viewmodel

import app.cover.AppUtils

/**
 * Shared, stateless result callbacks of requests whose answers no screen shows: reports sent in the
 * background (popup shown or clicked) and loads whose failure leaves the screen as it was. Loads the
 * user asked for show their failure as a toast.
 */
object Callbacks {
    // Popup reports: the server only records them.
    val shownSuccess: (Any?) -> Unit = { }
    val shownFailure: (String) -> Unit = { }
    val clickSuccess: (Any?) -> Unit = { }
    val clickFailure: (String) -> Unit = { }

    // Loads the index screen starts on its own; a failure keeps what it shows.
    val creatorAlertFailure: (String) -> Unit = { }
    val configFailure: (String) -> Unit = { }
    val exclusiveListFailure: (String) -> Unit = { }
    val loadDataError: (String) -> Unit = { }

    // Record lists reloaded in the background after a payment.
    val coinRecordsHandler: (String) -> Unit = { }
    val watchRecordsHandler: (String) -> Unit = { }

    // Requests the user started: the failure is shown.
    val submitFormError: (String) -> Unit = { message -> showError(message) }
    val onLoadError: (String) -> Unit = { message -> showError(message) }
    val onCreateOrderError: (String) -> Unit = { message -> showError(message) }

    // A blank message (a 401 reply) shows nothing.
    private fun showError(message: String) {
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
