/*
 * Runs SeriesFlowCollector while the fragment's view is at least STARTED, cancelling on stop and
 * restarting on the next start.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class ViewLifecycleCollector(private val fragment: PurchaseListFragment) {
    suspend fun collect() {
        val owner = fragment.viewLifecycleOwner
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SeriesFlowCollector(fragment).collect()
        }
    }
}
