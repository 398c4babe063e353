package app.viewmodel

/**
 * A failure callback that runs the caller's action whatever the message: the screen ends its
 * loading state or moves on (e.g. RecordViewModel.loadInitialData's completion hook, the index
 * screen's next popup). kind is the caller's slot for this callback.
 */
class FailureCallback(
    private val action: () -> Any?,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(message: String) {
        action()
    }
}
