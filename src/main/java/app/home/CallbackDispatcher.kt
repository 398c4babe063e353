/*
 * Forwards a load-more action to RecommendFragment.loadNextPage when kind is 0 and to
 * HomeRankingFragment.loadNextPage otherwise, so target must be of the matching type.
 */
package app.home

import app.base.BaseFragment
import callback.ActionCallback

class CallbackDispatcher(private val target: BaseFragment, private val kind: Int) : ActionCallback {
    override fun onAction() {
        when (kind) {
            0 -> (target as RecommendFragment).loadNextPage()
            else -> (target as HomeRankingFragment).loadNextPage()
        }
    }
}
