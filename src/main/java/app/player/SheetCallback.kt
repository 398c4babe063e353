/*
 * Connects BottomSheetBehavior events to SeriesDetailSheet. While the sheet is open and no offset
 * animation runs, drag and settle slides become an offset relative to peekHeight and go to
 * applyOffset without translation. Reaching STATE_HIDDEN closes the details through onSheetHidden.
 */
package app.player

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 底部弹层回调：拖动或回弹时按弹层位置同步进度，隐藏时收起详情。
 */
internal class SheetCallback(
    val owner: SeriesDetailSheet,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if (!owner.opened || owner.offsetAnimator != null) return
        if (owner.behavior.state != BottomSheetBehavior.STATE_DRAGGING &&
            owner.behavior.state != BottomSheetBehavior.STATE_SETTLING
        ) {
            return
        }
        owner.cancelAnimation()
        // Offset is the visible part of the sheet over peekHeight. Example: a root of 2000, a
        // sheet top at 1500 and a peek of 1000 give 0.5. Before layout it keeps the current
        // offset.
        val dragOffset = if (owner.peekHeight > 0 && owner.root.height > 0) {
            ((owner.root.height - bottomSheet.top).toFloat() / owner.peekHeight).coerceIn(0f, 1f)
        } else {
            owner.sheetOffset
        }
        owner.applyOffset(dragOffset, false)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                owner.cancelAnimation()
                // Clears any leftover animated translation so the behavior's drag position is not
                // shifted.
                owner.sheetView.translationY = 0f
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                SeriesDetailSheet.onSheetHidden(owner)
            }
        }
    }
}
