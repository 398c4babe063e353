package app.ui.callbacks

import app.callbacks2.ContentViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.RecordViewModel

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
}
