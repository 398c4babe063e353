package app.ui.callbacks

import app.callbacks2.AccountViewModel
import app.callbacks2.CoinFlowViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.HomeViewModel
import app.callbacks2.SettingsFragment
import app.callbacks2.UserViewModel
import app.series.ui.CacheListAdapter
import app.series.ui.CoinRechargeOrderAdapter
import app.series.ui.CommentAdapter
import app.series.ui.EpisodeListAdapter
import app.series.ui.MessageAdapter
import app.series.ui.SeriesEpisodeAdapter2
import app.series.ui.SeriesListAdapter4
import app.series.ui.SignInDayAdapter
import app.series.ui.TagAdapter
import app.series.ui.WeekUpdateAdapter
import app.series.ui.WeekUpdateDateAdapter

/**
 * Each call builds a new instance. Modes 2, 7 and anything above 18 give ContentViewModel. Modes
 * 11 and 16 both give AccountViewModel.
 */
class ComponentFactory(private val mode: Int) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> CacheListAdapter()
            // The cover URL starts empty. Child clicks are registered only for the listed view id,
            // so other child views fire no child-click callback.
            1 -> SeriesEpisodeAdapter2(2131493128, null).apply {
                coverUrl = ""
                addChildClickViewIds(2131296824)
            }
            2 -> ContentViewModel()
            3 -> EpisodeListAdapter(2131493124, null).apply { showDuration = true }
            4 -> TagAdapter(2131493125, null)
            5 -> SeriesListAdapter4(2131493126, null)
            6 -> CommentAdapter(2131493129, null).apply {
                addChildClickViewIds(2131296946)
                replyCounts = emptyMap()
            }
            7 -> ContentViewModel()
            8 -> SettingsFragment()
            9 -> SignInDayAdapter(2131493139, null)
            10 -> UserViewModel()
            11 -> AccountViewModel()
            12 -> MessageAdapter(2131493143, null)
            13 -> HomeViewModel()
            14 -> CoinRechargeOrderAdapter(2131493144, null)
            15 -> CoinFlowViewModel()
            16 -> AccountViewModel()
            // Starts at -1, which matches no list position.
            17 -> WeekUpdateDateAdapter(2131493153, mutableListOf()).apply { selectedPosition = -1 }
            18 -> WeekUpdateAdapter(2131493154, null)
            else -> ContentViewModel()
        }
    }

    /**
     * One shared provider per mode. PROVIDER_19 has no branch of its own and falls to the else
     * case. Sharing a provider does not share the component, since invoke builds a new one every
     * time.
     */
    companion object {
        @JvmField val PROVIDER_0 = ComponentFactory(0)
        @JvmField val PROVIDER_1 = ComponentFactory(1)
        @JvmField val PROVIDER_2 = ComponentFactory(2)
        @JvmField val PROVIDER_3 = ComponentFactory(3)
        @JvmField val PROVIDER_4 = ComponentFactory(4)
        @JvmField val PROVIDER_5 = ComponentFactory(5)
        @JvmField val PROVIDER_6 = ComponentFactory(6)
        @JvmField val PROVIDER_7 = ComponentFactory(7)
        @JvmField val PROVIDER_8 = ComponentFactory(8)
        @JvmField val PROVIDER_9 = ComponentFactory(9)
        @JvmField val PROVIDER_10 = ComponentFactory(10)
        @JvmField val PROVIDER_11 = ComponentFactory(11)
        @JvmField val PROVIDER_12 = ComponentFactory(12)
        @JvmField val PROVIDER_13 = ComponentFactory(13)
        @JvmField val PROVIDER_14 = ComponentFactory(14)
        @JvmField val PROVIDER_15 = ComponentFactory(15)
        @JvmField val PROVIDER_16 = ComponentFactory(16)
        @JvmField val PROVIDER_17 = ComponentFactory(17)
        @JvmField val PROVIDER_18 = ComponentFactory(18)
        @JvmField val PROVIDER_19 = ComponentFactory(19)
    }
}
