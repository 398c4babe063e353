/*
 * Supplies one of three values per call, chosen by the kind number fixed at construction, each
 * read from the owning fragment.
 */
package app.home

import app.series.ui.FansListKind
import app.series.ui.FollowTabFragment
import kotlin.jvm.internal.Lambda

class FansListProvider(private val owner: FansListFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> FollowTabFragment(owner.listKind, false)
            1 -> owner.arguments?.getBoolean("fans_list_defer_load", false) == true
            else -> {
                // Any other kind maps the stored name to a FansListKind; missing arguments or an
                // unknown name give FOLLOWERS.
                owner.arguments?.getString("fans_list_kind")?.let { kindName ->
                    FansListKind.values().firstOrNull { it.name == kindName }
                } ?: FansListKind.FOLLOWERS
            }
        }
    }
}
