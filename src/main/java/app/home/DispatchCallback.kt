/*
 * Forwards the adapter's load-more event to its fragment, with kind choosing which fragment type
 * and loading method to use.
 */
package app.home

import app.base.BaseFragment
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class DispatchCallback(
    private val owner: BaseFragment,
    private val kind: Int
) : OnLoadMoreListener {

    override fun onLoadMore() {
        when (kind) {
            0 -> {
                // An owner of the wrong fragment type for its kind throws ClassCastException here.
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
