/*
 * Suspends while collecting the owner's loadedTabIndices flow, passing each emission to a
 * ScrollToTabCollector built from the RecyclerView, position and offset.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView

class TabScrollCollector(
    private val owner: RankingListFragment,
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val offset: Int,
) {

    suspend fun scroll() {
        owner.viewModel.loadedTabIndices.collect(
            ScrollToTabCollector(recyclerView, position, offset)
        )
    }
}
