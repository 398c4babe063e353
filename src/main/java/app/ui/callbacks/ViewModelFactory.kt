package app.ui.callbacks

import app.callbacks2.ContentViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.RecordViewModel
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

    /** The sign-in gift screen's view model and its grid of sign-in days. */
    val signInGiftViewModel: () -> SignInViewModel = { SignInViewModel() }
    val giftAdapter: () -> SignInDayAdapter = { SignInDayAdapter(2131493139, null) }
}
