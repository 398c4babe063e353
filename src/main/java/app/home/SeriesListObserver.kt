/*
 * Routes a LiveData value to FansListFragment by kind. Kinds 0 and 1 pass page rows to applyPage,
 * and any other kind passes a KeyedValue's value and key to setFollowState.
 */
package app.home

import app.callbacks2.KeyedValue
import com.talvatro.tianju.network.bean.BasePageResponse

class SeriesListObserver(
    private val owner: FansListFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val value = p1
        when (kind) {
            0 -> {
                val response = value as BasePageResponse<*>
                owner.applyPage(response.rows.filterNotNull())
            }
            1 -> {
                val response = value as BasePageResponse<*>
                owner.applyPage(response.rows.filterNotNull())
            }
            else -> {
                val state = value as KeyedValue
                val adapter = owner.getAdapter()
                adapter.setFollowState(state.value, state.key)
            }
        }
    }
}
