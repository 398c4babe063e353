/*
 * Runs one of several small actions on target, chosen by caseId: building the DailyNewViewModel or
 * the activity-held HomeViewModel, ending a creator-center refresh, building list adapters,
 * looking up the database for a key, sending a comment reply, and dismissing or resetting popups.
 * Each branch casts target to the one type it expects, so a caseId paired with a target of another
 * type throws ClassCastException. Action branches return Unit; the others return what they build
 * or look up.
 */
package app.home

import app.callbacks2.DailyNewViewModel
import app.callbacks2.HomeViewModel
import app.series.ui.SelectableTextAdapter
import app.series.ui.SeriesListAdapter2
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import core.KeyHolder
import i4.d_2

// Several small callbacks merged into one class; caseId picks the one to run.
internal class MixedActionLambda(private val target: Any?, private val caseId: Int) : () -> Any? {

    override fun invoke(): Any? {
        var s: String? = null
        val b = this.target
        when (this.caseId) {
            0 -> {
                val fragment = b as DailyNewFragment
                val viewModelStore = fragment.viewModelStore
                val defaultViewModelProviderFactory = fragment.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
                // The fragment's own store, factory and creation extras are used, so this view
                // model is held per DailyNewFragment, not per activity.
                val viewModelProviderImpl = d_2(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val kotlinClass = DailyNewViewModel::class
                s = kotlinClass.qualifiedName
                // The key below is built from the qualified name, so a class without one is
                // refused.
                if (s == null) {
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString())
                }
                // The key has the form of ViewModelProvider's default key: DefaultKey, a colon,
                // then the qualified class name.
                return viewModelProviderImpl.n(kotlinClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$s") as DailyNewViewModel
            }
            1 -> {
                val fragment = b as HomeMessageFragment
                val requireActivity = fragment.requireActivity()
                // The activity's store is used, so the instance is held there, as
                // HomeMessageFragment.viewModel expects.
                val viewModelStore = requireActivity.viewModelStore
                val defaultViewModelProviderFactory = requireActivity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = requireActivity.defaultViewModelCreationExtras
                val viewModelProviderImpl = d_2(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val kotlinClass = HomeViewModel::class
                s = kotlinClass.qualifiedName
                if (s == null) {
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString())
                }
                return viewModelProviderImpl.n(kotlinClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$s") as HomeViewModel
            }
            2 -> {
                val fragment = b as CreatorCenterFragment
                // The flag is cleared before stopRefreshIfIdle runs, so that call no longer sees
                // this refresh as in progress.
                fragment.refreshing = false
                CreatorCenterFragment.stopRefreshIfIdle(fragment)
                return Unit
            }
            3 -> {
                val fragment = b as RankingFragment
                // The adapter takes the ranking page's home style, so it matches the page it sits
                // in.
                return SeriesListAdapter2(true, fragment.isHomeStyle())
            }
            4 -> {
                val keyHolder = b as KeyHolder
                val k = keyHolder.currentKey()
                // The database is picked by the key current at call time.
                val database = keyHolder.database as AppDatabase
                return database.forKey(k)
            }
            6 -> {
                (b as CommentReplyPopup).sendReply()
                return Unit
            }
            7 -> {
                (b as ((Boolean) -> Any?)?)?.invoke(false)
                return Unit
            }
            8 -> {
                (b as RedeemAlreadyPopup).dismiss()
                return Unit
            }
            9 -> {
                (b as RedeemSuccessPopup).dismiss()
                return Unit
            }
            10 -> {
                val seriesRewardPopup = b as SeriesRewardPopup
                // Loading is cleared and pending data dropped before updateState, so the popup
                // redraws from the reset state.
                seriesRewardPopup.isLoading = false
                seriesRewardPopup.pendingData = null
                seriesRewardPopup.updateState()
                return Unit
            }
            else -> {
                val str = b as String
                // Any unlisted caseId lands here, with target read as the text to mark selected.
                val selectableTextAdapter = SelectableTextAdapter(2131493138, null)
                selectableTextAdapter.selectedValue = str
                return selectableTextAdapter
            }
        }
    }
}
