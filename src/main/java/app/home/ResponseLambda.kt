/*
 * Handles results for PagedListFragment by variant. 0 and 1 pass the rows of a page response to
 * onDataLoaded. Any other variant applies a status change for a target id to the fragment's
 * adapter.
 */
package app.home

import app.viewmodel.RegisterLocaleCallback
import com.talvatro.tianju.network.bean.BasePageResponse

class ResponseLambda(val fragment: PagedListFragment, val variant: Int) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> PagedListFragment.onDataLoaded(fragment, (value as BasePageResponse<*>).rows)
            1 -> PagedListFragment.onDataLoaded(fragment, (value as BasePageResponse<*>).rows)
            else -> {
                // A value of another type throws ClassCastException here.
                val payload = value as RegisterLocaleCallback
                fragment.getAdapter()
                    .updateStatus(payload.status, payload.targetId)
            }
        }
    }
}
