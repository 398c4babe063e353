/*
 * Packs small callbacks into one Function0: the constructor's kind picks the branch, and
 * target is cast to the type that branch expects. Kinds 0, 1, 3, 4 and 11 return a value (a view
 * model, a query result or a new fragment). The other kinds act on target and return Unit. A
 * target of the wrong type throws ClassCastException when invoked, so whoever creates an instance
 * must pair kind and target to match.
 */
package app.home

import androidx.lifecycle.ViewModelProvider
import app.adapter.LanguageFragment
import app.adapter.RankingListViewModel
import app.comment.CommentSheetController
import app.player.DetailSheetController
import app.callbacks2.DailyNewViewModel
import app.viewmodel.IndexViewModel
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

class ActionLambda(
    private val target: Any?,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            // Scoped to the fragment itself, so this view model is cleared along with that
            // fragment.
            0 -> ViewModelProvider(target as DailyNewFragment).get(DailyNewViewModel::class.java)
            // Scoped to the host activity, so every fragment in that activity gets the same
            // IndexViewModel instance.
            1 -> ViewModelProvider((target as IndexPageFragment).requireActivity()).get(IndexViewModel::class.java)
            3 -> RankingListViewModel(true, (target as HomeRankingFragment).isHomeListStyle())
            4 -> {
                val statement = target as r.k_2
                val query = statement.k()
                (statement.a as AppDatabase).d(query)
            }
            5 -> {
                (target as CommentActionBottomPopup).isBusy = false
                Unit
            }
            8 -> {
                (target as RedeemAlreadyPopup).dismiss()
                Unit
            }
            9 -> {
                (target as RedeemSuccessPopup).dismiss()
                Unit
            }
            10 -> {
                val popup = target as SeriesRewardPopup
                popup.isClaiming = false
                popup.pendingAction = null
                popup.refreshContent()
                Unit
            }
            11 -> {
                val languageCode = target as String
                LanguageFragment(2131493139, null).also { it.selectedLanguageCode = languageCode }
            }
            12 -> {
                val controller = target as DetailSheetController
                controller.contentView.translationY = 0f
                controller.sheetBehavior.K = true
                controller.setBackdropAlpha(1f, true)
                Unit
            }
            else -> {
                // Any kind outside 0 to 12, negatives included, falls through to this
                // CommentSheetController branch.
                val controller = target as CommentSheetController
                controller.visible = false
                controller.bottomSheetBehavior.E(5)
                CommentSheetController.notifyDismiss(controller, null)
                Unit
            }
        }
    }
}
