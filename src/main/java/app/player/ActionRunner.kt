package app.player

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.callbacks2.RequestScope as LoadMode
import app.callbacks2.SeriesViewModel
import app.callbacks2.RecommendSessionViewModel
import app.callbacks2.ViewModelCallback2 as SettingsAction
import app.callbacks2.SettingsLoadBlock
import app.cover.AppUtils
import app.home.RankingListFragment
import app.home.RecommendFragment
import request.RequestHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity

/**
 * Consolidated function-typed object: small single-method implementations (callers that build a
 * view model lazily name it ViewModelLazyLambda). The kinds of the other
 * versions and of library internals stand in ActionRunner.2.kt, kept out of the build.
 */
class ActionRunner(val target: Any, val kind: Int) :
  () -> Any? {
  /**
   * The kind given at construction picks one branch, and target must have the type that branch
   * casts to, or a ClassCastException is thrown.
   */
  override fun invoke(): Any? {
    return when (kind) {
      18 -> {
        (target as ForgetPasswordActivity).updateSubmitState()
        Unit
      }
      20 -> {
        val pending = (target as MySettingsActivity)
        // This runs only when neither flag is set. Setting isDeletingAccount first keeps a second
        // call from launching another request.
        if (!(pending.isLoggingOut || pending.isDeletingAccount)) {
          pending.isDeletingAccount = true
          pending.binding.run {
            emailItem.rootLayout.setEnabled(false)
            actionButton.setEnabled(false)
            val vm = pending.getViewModel()
            RequestHelper.launchRequest(
              vm,
              SettingsLoadBlock(1, null),
              SettingsAction(vm, 6),
              SettingsAction(vm, 7),
              LoadMode.Global
            )
          }
        }
        Unit
      }
      22 -> {
        // Stored history is cleared before the refresh, so the refresh reads the emptied value.
        AppUtils.putStringPref("search_history_keywords", null)
        (target as SearchActivity).let {
          it.refreshHistory()
          it.exitHistoryEditMode()
        }
        Unit
      }
      23 -> {
        // A reply was sent: the comments are loaded again from the first page.
        (target as SeriesCommentManageActivity).loadEpisodes(true)
        Unit
      }
      27 -> {
        val holder = (target as BaseViewHolder)
        // Takes the larger of the first view's top and the second view's bottom, both in their
        // parent's coordinates.
        maxOf(
          holder.getView<View>(2131297293).top,
          holder.getView<View>(2131297781).bottom
        )
      }
      28 -> {
        val owner = (target as RankingListFragment)
        val modelClass = SeriesViewModel::class
        val qualifiedName: String = modelClass.qualifiedName
          ?: throw java.lang.IllegalArgumentException(
            "Local and anonymous classes can not be ViewModels")

        ViewModelProvider(
          owner.viewModelStore,
          owner.defaultViewModelProviderFactory,
          owner.defaultViewModelCreationExtras
        ).get(
          "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName,
          modelClass
        )
      }
      29 -> {
        val owner = (target as RecommendFragment)
        val modelClass = RecommendSessionViewModel::class
        val qualifiedName: String = modelClass.qualifiedName
          ?: throw java.lang.IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        ViewModelProvider(
          owner.viewModelStore,
          owner.defaultViewModelProviderFactory,
          owner.defaultViewModelCreationExtras
        ).get(
          "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName,
          modelClass
        )
      }
      else -> throw IllegalArgumentException("ActionRunner has no kind $kind")
    }
  }
}
