/*
 * Handles values for ContentListFragment by kind: kind 0 refreshes on a Long unless autoRefresh is
 * set, and kinds 1 and 2 apply page rows.
 */
package app.home

import com.talvatro.tianju.network.bean.BasePageResponse

class PageResultHandler2(
    private val owner: ContentListFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                value as Long
                // A set autoRefresh flag absorbs exactly one value, clearing itself instead of
                // refreshing.
                if (owner.autoRefresh) {
                    owner.autoRefresh = false
                } else {
                    owner.refresh()
                }
            }
            1 -> {
                value as BasePageResponse<*>
                // Rows are applied only when the user id is blank; the else branch covers the
                // non-blank case.
                if (owner.resolveUserId().isBlank()) {
                    ContentListFragment.applyList(owner, value.rows)
                }
            }
            else -> {
                value as BasePageResponse<*>
                if (!owner.resolveUserId().isBlank()) {
                    ContentListFragment.applyList(owner, value.rows)
                }
            }
        }
    }
}
