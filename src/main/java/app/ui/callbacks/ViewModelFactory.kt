package app.ui.callbacks

import app.callbacks2.ContentViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.RecordViewModel
import app.series.ui.BannerFragment
import app.series.ui.FansListKind
import app.series.ui.FollowTabFragment
import app.series.ui.HotAdapter
import app.series.ui.LabelAdapter
import app.series.ui.SearchResultAdapter
import app.series.ui.SeriesListAdapter3
import com.talvatro.tianju.R
import app.viewmodel.SignInViewModel
import app.series.ui.SignInDayAdapter

/**
 * Initializers the screens hand to `by lazy(...)`, so each view model is built on first access.
 * They capture nothing, so one instance of each serves every screen; each call builds a new view
 * model owned by the screen that asked.
 */
object ViewModelFactory {
    @JvmField
    val resetPassword: () -> RecordViewModel = { RecordViewModel() }

    @JvmField
    val resetPasswordVerify: () -> RecordViewModel = { RecordViewModel() }

    @JvmField
    val redeemCenter: () -> RecordViewModel = { RecordViewModel() }

    @JvmField
    val USER_SEARCH_VIEW_MODEL: () -> RecordViewModel = { RecordViewModel() }

    @JvmField
    val CONTENT_VIEW_MODEL: () -> ContentViewModel = { ContentViewModel() }

    @JvmField
    val splashViewModel: () -> GlobalViewModel = { GlobalViewModel() }

    // The search screen's lists: guess and hot series, history keywords (with a delete icon in
    // edit mode), result and suggestion series (highlighting the keyword) and users.
    @JvmField
    internal val GUESS_ADAPTER: () -> SeriesListAdapter3 = { SeriesListAdapter3(R.layout.item_search_result, null) }

    @JvmField
    internal val HOT_ADAPTER: () -> HotAdapter = { HotAdapter(R.layout.item_hot_series, null) }

    @JvmField
    internal val HISTORY_ADAPTER: () -> LabelAdapter =
        { LabelAdapter(R.layout.item_label, null).apply { addChildClickViewIds(R.id.iv_close_icon) } }

    @JvmField
    internal val RESULT_ADAPTER: () -> SearchResultAdapter =
        { SearchResultAdapter(R.layout.item_search_result, null).apply { keyword = "" } }

    @JvmField
    internal val SUGGESTION_ADAPTER: () -> BannerFragment =
        { BannerFragment(R.layout.item_drama_banner, null).apply { keyword = "" } }

    @JvmField
    internal val USER_ADAPTER: () -> FollowTabFragment = { FollowTabFragment(FansListKind.FOLLOWING, true) }
    /** The sign-in gift screen's view model and its grid of sign-in days. */
    val signInGiftViewModel: () -> SignInViewModel = { SignInViewModel() }
    val giftAdapter: () -> SignInDayAdapter = { SignInDayAdapter(2131493139, null) }
}
