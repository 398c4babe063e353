/*
 * Builds view models and list adapters on demand: each instance keeps a fixed caseIndex, and
 * invoke runs one branch of a when on it, returning a new object typed only as Any?, so the caller
 * must cast it to the type it expects. The companion object holds thirty shared factories, one for
 * each index from 0 to 29, all made with arity 0 to match the no-argument invoke. Indexes without
 * a branch of their own (17, 21 and 29) and any index outside 0 to 28 yield a UserViewModel.
 */
package app.ui.callbacks

import app.callbacks2.AccountViewModel
import app.callbacks2.CoinFlowViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.HomeViewModel
import app.callbacks2.UserViewModel
import app.series.ui.CoinFlowAdapter2
import app.series.ui.CoinPackageAdapter
import app.series.ui.CommentAdapter3
import app.series.ui.MessageListAdapter
import app.series.ui.SeriesEpisodeAdapter
import app.series.ui.SeriesListAdapter
import app.series.ui.SeriesListAdapter6
import app.series.ui.SeriesListAdapter8
import kotlin.jvm.internal.Lambda

// caseIndex selects which component this factory creates. Indexes 17 and 21 stand only in
// ComponentFactory2.2.kt (the whole original), kept out of the build: their list adapters are in no
// version of the app; here they fall to the else case.
class ComponentFactory2(
    arity: Int,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(arity), () -> Any? {

    /**
     * Every call builds a fresh object, so two invocations of the same factory never share an
     * instance. Several indexes repeat a type: 0, 6, 12, 23 and 24 all give an AccountViewModel.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> AccountViewModel()
            1 -> SeriesListAdapter6(2131493031, null)
            2 -> ContentViewModel()
            // The footer flag is set to true before the adapter is handed out, so callers get it
            // already enabled.
            3 -> CoinFlowAdapter2(2131493039, null).apply { footerVisible = true }
            4 -> CoinFlowViewModel()
            5 -> CoinPackageAdapter(2131493040, null)
            6 -> AccountViewModel()
            7 -> CoinFlowViewModel()
            8 -> UserViewModel()
            // The empty view is set on the new adapter before it is returned.
            9 -> MessageListAdapter(2131493046, null).apply { setEmptyView(2131297781) }
            10 -> HomeViewModel()
            // Unlike the adapters built with a constant and null, this one starts with an empty
            // mutable list.
            11 -> CommentAdapter3(2131493048, mutableListOf())
            12 -> AccountViewModel()
            13 -> CreatorApplyViewModel()
            14 -> UserViewModel()
            15 -> CreatorApplyViewModel()
            16 -> CreatorApplyViewModel()
            18 -> ContentViewModel()
            19 -> UserViewModel()
            20 -> SeriesListAdapter(2131493057, null)
            22 -> HomeViewModel()
            23 -> AccountViewModel()
            24 -> AccountViewModel()
            25 -> SeriesEpisodeAdapter()
            26 -> ContentViewModel()
            27 -> SeriesListAdapter8()
            28 -> ContentViewModel()
            else -> UserViewModel()
        }
    }

    companion object {
        @JvmField val factory0 = ComponentFactory2(0, 0)
        @JvmField val factory1 = ComponentFactory2(0, 1)
        @JvmField val factory2 = ComponentFactory2(0, 2)
        @JvmField val factory3 = ComponentFactory2(0, 3)
        @JvmField val factory4 = ComponentFactory2(0, 4)
        @JvmField val factory5 = ComponentFactory2(0, 5)
        @JvmField val factory6 = ComponentFactory2(0, 6)
        @JvmField val factory7 = ComponentFactory2(0, 7)
        @JvmField val factory8 = ComponentFactory2(0, 8)
        @JvmField val factory9 = ComponentFactory2(0, 9)
        @JvmField val factory10 = ComponentFactory2(0, 10)
        @JvmField val factory11 = ComponentFactory2(0, 11)
        @JvmField val factory12 = ComponentFactory2(0, 12)
        @JvmField val factory13 = ComponentFactory2(0, 13)
        @JvmField val factory14 = ComponentFactory2(0, 14)
        @JvmField val factory15 = ComponentFactory2(0, 15)
        @JvmField val factory16 = ComponentFactory2(0, 16)
        /**
         * factory17 has no branch of its own, like factory21 and factory29, and so produces a
         * UserViewModel.
         */
        @JvmField val factory17 = ComponentFactory2(0, 17)
        @JvmField val factory18 = ComponentFactory2(0, 18)
        @JvmField val factory19 = ComponentFactory2(0, 19)
        @JvmField val factory20 = ComponentFactory2(0, 20)
        @JvmField val factory21 = ComponentFactory2(0, 21)
        @JvmField val factory22 = ComponentFactory2(0, 22)
        @JvmField val factory23 = ComponentFactory2(0, 23)
        @JvmField val factory24 = ComponentFactory2(0, 24)
        @JvmField val factory25 = ComponentFactory2(0, 25)
        @JvmField val factory26 = ComponentFactory2(0, 26)
        @JvmField val factory27 = ComponentFactory2(0, 27)
        @JvmField val factory28 = ComponentFactory2(0, 28)
        @JvmField val factory29 = ComponentFactory2(0, 29)
    }
}
