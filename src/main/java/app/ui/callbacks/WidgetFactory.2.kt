/*
 * Builds a new list adapter on each call for case index 13 or 22. Any other index throws
 * IllegalStateException, so callers must only pass those two.
 */
package app.ui.callbacks

import app.series.ui.RowAdapter
import app.series.ui.SeriesListAdapter5
import kotlin.jvm.internal.Lambda

// caseIndex selects which component this factory creates.
class WidgetFactory(
    arity: Int,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            13 -> SeriesListAdapter5(0, 15)
            22 -> RowAdapter(2131493100, null)
            else -> throw IllegalStateException("Unknown caseIndex: $caseIndex")
        }
    }
}
