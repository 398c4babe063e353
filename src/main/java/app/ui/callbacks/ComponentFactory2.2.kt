/*
 * Creates a new adapter for case 3, 17 or 21 each time it is invoked, with case 3 showing its
 * footer and case 21 given an empty view.
 */
package app.ui.callbacks

import app.series.ui.CoinFlowAdapter
import app.series.ui.EntryListAdapter
import app.series.ui.ItemListAdapter
import kotlin.jvm.internal.Lambda

// caseIndex selects which component this factory creates.
class ComponentFactory2(
    arity: Int,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        // Unknown cases return null instead of throwing.
        return when (caseIndex) {
            3 -> CoinFlowAdapter(2131493039, null).apply { footerVisible = true }
            17 -> ItemListAdapter(2131493052, null)
            21 -> EntryListAdapter(2131493051, null).apply { setEmptyView(2131296919) }
            else -> null
        }
    }
}
