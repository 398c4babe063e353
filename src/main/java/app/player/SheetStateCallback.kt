/*
 * Keeps the detail sheet's progress in step with BottomSheetBehavior. While the controller is
 * expanding and the sheet drags or settles, each slide cancels any running animation and maps the
 * sheet's visible height to progress. Starting a drag also resets translationY, and reaching the
 * hidden state calls hide with onExpanded.
 */
package app.player

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback(val sheet: DetailSheetController, val onExpanded: () -> Unit) : BottomSheetBehavior.BottomSheetCallback() {
  override fun onSlide(bottomSheet: View, slideOffset: Float) {
    if (!sheet.expanding) {
      return
    }
    val state = sheet.behavior.state
    // Only follow the sheet while it is dragging (1) or settling (2)
    if (state != 1 && state != 2) {
      return
    }
    sheet.cancelAnimator()
    val progress = if (sheet.sheetHeight > 0 && sheet.coordinatorRoot.height > 0) {
      val rootH = sheet.coordinatorRoot.height
      ((rootH - bottomSheet.top).toFloat() / sheet.sheetHeight).coerceIn(0f, 1f)
    } else {
      // When either height is zero, the previous progress is reused, which avoids dividing by
      // zero.
      sheet.expandProgress
    }
    sheet.applyProgress(progress, preferDrag = false)
  }

  override fun onStateChanged(bottomSheet: View, newState: Int) {
    when (newState) {
      // dragging
      1 -> {
        sheet.cancelAnimator()
        sheet.sheet.translationY = 0f
      }
      // hidden
      5 -> {
        sheet.hide(onExpanded)
      }
    }
  }
}
