/*
 * An immutable snapshot of ranking records with loading and failed flags, defaulting to empty and
 * false.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.HomeGuardianRankingBean

data class RecordsState(
    val records: List<HomeGuardianRankingBean> = emptyList(),
    val loading: Boolean = false,
    val failed: Boolean = false,
) {
    /**
     * The printed prefix is State, not RecordsState.
     */
    override fun toString(): String = "State(records=$records, loading=$loading, failed=$failed)"
}
