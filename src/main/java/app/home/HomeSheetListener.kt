/*
 * Bridges sheet visibility to the play records fragment: showing loads records with both flags
 * true, and hiding loads them with both flags false.
 */
package app.home

import app.coin.CoinFlowFilterCallback
import app.util.ActionCallback

class HomeSheetListener(val host: PlayRecordsFragment) : ActionCallback, CoinFlowFilterCallback {
    override fun onSheetShown() {
        host.loadRecords(true, true)
    }

    override fun onSheetHidden() {
        host.loadRecords(false, false)
    }
}
