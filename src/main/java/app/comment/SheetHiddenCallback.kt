package app.comment

import android.view.View
import app.player.DetailSheetController
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Keeps a sheet's controller in step with the user's drag: the progress follows the sheet while
 * it is dragged or settles, and once it is dragged out of sight the controller hides it and
 * onHidden runs.
 */
class SheetHiddenCallback(
    private val controller: DetailSheetController,
    private val onHidden: () -> Unit,
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val state = controller.behavior.state
        if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING) return
        val height = controller.sheetHeight
        val rootHeight = controller.coordinatorRoot.height
        if (height <= 0 || rootHeight <= 0) return
        controller.cancelAnimator()
        controller.applyProgress(((rootHeight - bottomSheet.top).toFloat() / height).coerceIn(0f, 1f), false)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            controller.hide(null)
            onHidden()
        }
    }
}
