/*
 * Builds UI objects on demand: each call to invoke creates a fresh adapter, fragment or view model
 * for its caseIndex, and sets up a few of them before returning. The companion holds one shared
 * factory for each index from 0 to 29, each with arity 0 to match Function0. Callers receive Any
 * and must cast it to the type their index produces. Indexes above 28, and negative ones, fall
 * through to ContentViewModel.
 */
package app.ui.callbacks

import kotlin.jvm.internal.Lambda
import app.series.ui.BannerFragment
import app.series.ui.CreatorStatisticAdapter
import app.series.ui.EpisodeTitleAdapter
import app.series.ui.FansListKind
import app.series.ui.FollowTabFragment
import app.series.ui.HotAdapter
import app.series.ui.LabelAdapter
import app.series.ui.PlayRecordAdapter
import app.series.ui.PointsFlowAdapter
import app.series.ui.RefreshableFragment
import app.series.ui.SearchResultAdapter
import app.series.ui.SelectableCacheAdapter
import app.series.ui.SeriesListAdapter2
import app.series.ui.SeriesListAdapter3
import app.series.ui.SeriesTagsAdapter
import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.SettingsFragment
import app.callbacks2.UserViewModel

/**
 * arity is passed straight to Lambda; only caseIndex decides what invoke builds.
 */
public class PageFactoryLambda(
    arity: Int,
    @JvmField val caseIndex: Int
) : Lambda<Any>(arity), Function0<Any> {
    /**
     * Several indexes build the same type: UserViewModel for 1, 9, 11, 12, 13 and 21, and
     * ContentViewModel for 4, 6, 18, 23 and 26.
     */
    public override fun invoke(): Any = when (caseIndex) {
        0 -> SelectableCacheAdapter()
        1 -> UserViewModel()
        2 -> SeriesTagsAdapter(null)
        3 -> SeriesListAdapter2(false, false)
        4 -> ContentViewModel()
        5 ->
            PlayRecordAdapter(2131493135, null)
        6 -> ContentViewModel()
        // The flag is set before the adapter is returned, so every instance from index 7 starts
        // with selection enabled.
        7 -> PointsFlowAdapter(2131493112, null).apply {
            selectionEnabled = true
        }
        8 -> SettingsFragment()
        9 -> UserViewModel()
        10 -> AccountViewModel()
        11 -> UserViewModel()
        12 -> UserViewModel()
        13 -> UserViewModel()
        14 ->
            SeriesListAdapter3(2131493118, null)
        15 -> LabelAdapter(2131493119, null).apply {
            a(2131296764)
        }
        16 -> HotAdapter(2131493120, null)
        17 -> SearchResultAdapter(2131493118, null).apply {
            // Indexes 17 and 19 both start with an empty keyword.
            keyword = ""
        }
        18 -> ContentViewModel()
        19 ->
            BannerFragment(2131493121, null).apply { keyword = "" }
        // Index 20 always lists the following kind and passes true.
        20 -> FollowTabFragment(
                FansListKind.FOLLOWING,
                true
            )
        21 -> UserViewModel()
        // Indexes 22 and 24 differ only in the Boolean given to RefreshableFragment.
        22 -> RefreshableFragment(true)
        23 -> ContentViewModel()
        24 -> RefreshableFragment(false)
        25 -> CreatorApplyViewModel()
        26 -> ContentViewModel()
        27 -> CreatorStatisticAdapter(2131493123, null)
        28 -> EpisodeTitleAdapter(2131493102, null)
        else -> ContentViewModel()
    }

    /**
     * Each field is created once and shared, but every call through it still returns a new object,
     * because invoke constructs one on each call.
     */
    public companion object {
        /**
         * Go by caseIndex, not the field name: this factory yields a SelectableCacheAdapter, and
         * createRecordView yields a UserViewModel.
         */
        @JvmField public val createMainBinder: PageFactoryLambda = PageFactoryLambda(0, 0)
        @JvmField public val createRecordView: PageFactoryLambda = PageFactoryLambda(0, 1)
        @JvmField public val createBottomSheet: PageFactoryLambda = PageFactoryLambda(0, 2)
        @JvmField public val createSettingsPage: PageFactoryLambda = PageFactoryLambda(0, 3)
        @JvmField public val createAvatarPicker: PageFactoryLambda = PageFactoryLambda(0, 4)
        @JvmField public val createUploadTask: PageFactoryLambda = PageFactoryLambda(0, 5)
        @JvmField public val createTabStrip: PageFactoryLambda = PageFactoryLambda(0, 6)
        @JvmField public val createEmptyState: PageFactoryLambda = PageFactoryLambda(0, 7)
        @JvmField public val createPlaceholder: PageFactoryLambda = PageFactoryLambda(0, 8)
        @JvmField public val createSearchBar: PageFactoryLambda = PageFactoryLambda(0, 9)
        /**
         * Index 10 is the only one that builds an AccountViewModel.
         */
        @JvmField public val createProfileCard: PageFactoryLambda = PageFactoryLambda(0, 10)
        @JvmField public val createRechargeInput: PageFactoryLambda = PageFactoryLambda(0, 11)
        @JvmField public val createOrderList: PageFactoryLambda = PageFactoryLambda(0, 12)
        @JvmField public val createPaymentOption: PageFactoryLambda = PageFactoryLambda(0, 13)
        @JvmField public val createCouponItem: PageFactoryLambda = PageFactoryLambda(0, 14)
        @JvmField public val createRetryAction: PageFactoryLambda = PageFactoryLambda(0, 15)
        @JvmField public val createFollowSection: PageFactoryLambda = PageFactoryLambda(0, 16)
        /**
         * Index 17 gives a SearchResultAdapter with an empty keyword.
         */
        @JvmField public val createDraftEditor: PageFactoryLambda = PageFactoryLambda(0, 17)
        @JvmField public val createMessageBanner: PageFactoryLambda = PageFactoryLambda(0, 18)
        @JvmField public val createHistoryList: PageFactoryLambda = PageFactoryLambda(0, 19)
        @JvmField public val createCheckInTab: PageFactoryLambda = PageFactoryLambda(0, 20)
        @JvmField public val createFilterMenu: PageFactoryLambda = PageFactoryLambda(0, 21)
        @JvmField public val createTagBadge: PageFactoryLambda = PageFactoryLambda(0, 22)
        @JvmField public val createToolbarItem: PageFactoryLambda = PageFactoryLambda(0, 23)
        @JvmField public val createDialogFrame: PageFactoryLambda = PageFactoryLambda(0, 24)
        @JvmField public val createFooterRow: PageFactoryLambda = PageFactoryLambda(0, 25)
        @JvmField public val createLoadingIndicator: PageFactoryLambda = PageFactoryLambda(0, 26)
        @JvmField public val createAddressForm: PageFactoryLambda = PageFactoryLambda(0, 27)
        @JvmField public val createCommentThread: PageFactoryLambda = PageFactoryLambda(0, 28)
        /**
         * There is no case 29, so this factory returns a new ContentViewModel through else.
         */
        @JvmField public val createGiftCard: PageFactoryLambda = PageFactoryLambda(0, 29)
    }
}
