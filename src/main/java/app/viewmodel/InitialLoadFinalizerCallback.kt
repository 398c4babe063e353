package app.viewmodel

/**
 * Failure of RecordViewModel.loadInitialData: the caller's completion hook still runs, so the
 * screen ends its loading state. kind is the caller's slot for this callback.
 */
class InitialLoadFinalizerCallback(
    private val onComplete: () -> Unit,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(message: String) {
        onComplete()
    }
}
