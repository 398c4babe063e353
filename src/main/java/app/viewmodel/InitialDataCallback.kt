package app.viewmodel

/**
 * The completion hook of a refresh (RecordViewModel.refreshAll): the refreshed profile reaches
 * the screens through the view model's live data, so nothing more is done when it ends.
 */
object InitialDataCallback : () -> Unit {
    override fun invoke() = Unit
}
