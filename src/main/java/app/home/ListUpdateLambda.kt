/*
 * Feeds a loaded list to the fragment's BingeRowAdapter: case 0 replaces the contents with
 * setList, and any other case appends with addData.
 */
package app.home

import app.series.ui.BingeRowAdapter

internal class ListUpdateLambda(private val owner: BaseListFragment, private val caseId: Int) : (Any?) -> Any? {
    override fun invoke(list: Any?): Any? {
        list as List<BaseData>
        when (caseId) {
            0 -> {
                (owner.adapterLazy.value as BingeRowAdapter).setList(list)
            }
            else -> {
                (owner.adapterLazy.value as BingeRowAdapter).addData(list)
            }
        }
        return Unit
    }
}
