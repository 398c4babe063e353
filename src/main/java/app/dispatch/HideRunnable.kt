/*
 * Applies one deferred change to a PlayerControls, chosen by op: toggling the controls, hiding the
 * top, bottom or center panel with GONE, or resetting pendingSeekPosition to -1. Any op outside 0
 * to 4 hides the controls.
 */
package app.dispatch

import app.comment.PlayerControls

/**
 * 按 [op] 对 [slot] 执行的几种延迟操作：
 *
 *  - [OP_RUN_COMMAND]：未锁定时切换控制栏，显示中则 `slot.hideControls(true)`，否则 `slot.showControls(true)`。
 *  - [OP_RUN_SHARED]：`topBar.visibility = VS_RUN`。
 *  - [OP_RUN_ERROR]：`bottomBar.visibility = VS_RUN`。
 *  - [OP_RUN_LOCAL]：`centerPanel.visibility = VS_RUN`。
 *  - [OP_RUN_QUESTION]：`slot.pendingSeekPosition = ST_RUN`。
 *  - 其余：`slot.hideControls(true)`。
 */
class HideRunnable(
    @JvmField val slot: PlayerControls,
    @JvmField val op: Int,
) : Runnable {

    override fun run() {
        when (op) {
            OP_RUN_COMMAND -> {
                // While the controls are locked, the toggle does nothing.
                if (slot.locked) return
                // The current isVisible value picks the direction, so each run flips the visible
                // state.
                if (slot.isVisible) {
                    slot.hideControls(true)
                } else {
                    slot.showControls(true)
                }
            }
            OP_RUN_SHARED -> slot.topBar.visibility = VS_RUN
            OP_RUN_ERROR -> slot.bottomBar.visibility = VS_RUN
            OP_RUN_LOCAL -> slot.centerPanel.visibility = VS_RUN
            OP_RUN_QUESTION -> slot.pendingSeekPosition = ST_RUN
            else -> slot.hideControls(true)
        }
    }

    companion object {
        private const val VS_RUN = android.view.View.GONE
        /**
         * The value -1 is written to pendingSeekPosition by op 4.
         */
        private const val ST_RUN = -1L

        private const val OP_RUN_COMMAND = 0
        private const val OP_RUN_SHARED = 1
        private const val OP_RUN_ERROR = 2
        private const val OP_RUN_LOCAL = 3
        private const val OP_RUN_QUESTION = 4
    }
}
