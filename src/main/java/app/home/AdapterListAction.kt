/*
 * Wraps the grid adapter's two list-setting methods as a function taking rows cast to SeriesRow:
 * kind 0 calls x, and any other kind calls b.
 */
package app.home

import app.adapter.SeriesRow

class AdapterListAction(
    private val fragment: BaseSeriesListFragment,
    private val kind: Int
) : Function1<List<*>, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(rows: List<*>) {
        when (kind) {
            0 -> fragment.gridAdapter.setList(rows as List<SeriesRow>)
            else -> fragment.gridAdapter.addData(rows as List<SeriesRow>)
        }
    }
}
