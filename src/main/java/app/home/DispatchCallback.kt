package app.home

import app.base.BaseFragment
import callback.ActionCallback

class DispatchCallback(
    private val owner: BaseFragment,
    private val kind: Int
) : ActionCallback {

    override fun onAction() {
        // Kind 0 needs a ContentListFragment owner, any other kind a RankingFragment. A mismatch
        // throws ClassCastException.
        when (kind) {
            0 -> {
                owner as ContentListFragment
                owner.loadData()
            }
            else -> {
                owner as RankingFragment
                owner.loadPage()
            }
        }
    }
}
