/*
 * Packs a RecyclerView and its start and end positions into a ScrollRequest and passes it to the
 * view model's scrollEvents.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView

suspend fun ListFragmentState.scrollTab(
    recyclerView: RecyclerView,
    startPosition: Int,
    endPosition: Int
) {
    requireViewModel().scrollEvents.a
        .k(ScrollRequest(recyclerView, startPosition, endPosition))
}
