package app.ui.callbacks

import actions.ActionCallback
import dialogs.DialogCallback
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity

/**
 * 金币流水详情页的两个回调，分别以 true / false 调用 loadData。
 */
class CoinFlowDetailListener(
    val activity: CoinFlowDetailActivity
) : ActionCallback, DialogCallback {

    /**
     * Showing the loading state reloads with true, hiding it with false.
     */
    override fun onLoadingShow() {
        activity.loadData(true)
    }

    override fun onLoadingHide() {
        activity.loadData(false)
    }
}
