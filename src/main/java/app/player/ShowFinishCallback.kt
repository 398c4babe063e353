package app.player

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Runs when the detail sheet's opening animation ends (kind 0): the sheet rests fully open at its
 * peek height.
 */
class ShowFinishCallback(private val sheet: SeriesDetailSheet, private val kind: Int) : () -> Unit {

    override fun invoke() {
        if (!sheet.opened) return
        sheet.sheetView.translationY = 0f
        if (sheet.behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
