/*
 * Captures a popup manager and a popup bean so that onPopupClick can be called later as a
 * no-argument action. Every mode value passes the same pair.
 */
package app.ui.callback

import app.popup.PopupManager
import com.talvatro.tianju.network.bean.PopupBean

internal class PopupBeanActionLambda(
    private val target: PopupManager,
    private val bean: PopupBean,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> PopupManager.onPopupClick(target, bean)
            else -> PopupManager.onPopupClick(target, bean)
        }
    }
}
