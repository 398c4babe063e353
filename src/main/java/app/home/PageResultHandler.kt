/*
 * One callback for RecommendFragment whose behaviour is chosen by kind.
 */
package app.home

import com.talvatro.tianju.network.bean.BasePageResponse

class PageResultHandler(private val owner: RecommendFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 swallows exactly one tick after skipNextTick is set and reloads on every
            // other tick.
            0 -> { if (owner.skipNextTick) owner.skipNextTick = false else owner.reload() }
            // The remaining kinds split page results by keyword: kind 1 shows rows only when the
            // keyword is blank, and any other kind only when it is not.
            1 -> { val response = value as BasePageResponse<*>; if (owner.keyword().isBlank()) owner.showRows(response.rows) }
            else -> { val response = value as BasePageResponse<*>; if (owner.keyword().isNotBlank()) owner.showRows(response.rows) }
        }
    }
}
