/*
 * Builds a new adapter for the given count on each call: kind 0 gives a SelectedIndexAdapter, and
 * every other kind a TrackSelectAdapter.
 */
package app.ui.callback

import app.series.ui.SelectedIndexAdapter
import app.series.ui.TrackSelectAdapter

internal class ViewHolderFactory(private val count: Int, private val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> SelectedIndexAdapter(count)
            else -> TrackSelectAdapter(count)
        }
}
