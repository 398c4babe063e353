/*
 * Lazily computes values for PagedListFragment by variant. 0 builds a PagedAdapter for the
 * resolved list kind, 1 reads the defer-load flag from the arguments (false without arguments),
 * and any other variant resolves the list kind.
 */
package app.home

import app.series.ui.FansListKind
import app.adapter.PagedAdapter

class FragmentArgLambda(
    val fragment: PagedListFragment,
    val variant: Int,
) :
    Function0<Any?> {
    override fun invoke(): Any? {
        when (variant) {
            0 -> return PagedAdapter(
                fragment.loadModeLazy.value as FansListKind,
                false,
            )

            1 -> {
                val args = fragment.arguments
                return args != null && args.getBoolean("fans_list_defer_load", false)
            }
        }
        // A missing or unknown kind name falls back to FOLLOWERS.
        val args = fragment.arguments
        var kindName = args?.getString("fans_list_kind")
        if (kindName == null) {
            kindName = FansListKind.FOLLOWERS.name
        }
        return FansListKind.values().firstOrNull { it.name == kindName } ?: FansListKind.FOLLOWERS
    }
}
