package app.player

/**
 * Runs when the detail sheet's closing animation ends (kind 0): the sheet is hidden, the list and
 * the chrome around the player come back, then onFinished runs.
 */
class ExpandFinishCallback(
    private val kind: Int,
    private val sheet: SeriesDetailSheet,
    private val onFinished: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        SeriesDetailSheet.onSheetHidden(sheet)
        onFinished?.invoke()
    }
}
