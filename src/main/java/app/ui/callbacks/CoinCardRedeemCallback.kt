/*
 * Turns values observed by the coin card redeem screen into UI updates, with the branch fixed by
 * the type given at construction. Type 0 fills the balance fields from user info, and 1 locks the
 * card input while a submission runs. Type 2 turns a card query result into a confirm popup, 3
 * resets the screen after a redemption, 4 shows a one-off message, and any other type renders the
 * record list. Branches 3 and 4 set their source value back to null after reading it. Branch 2
 * clears the query error instead, and a null payload returns before anything else in these
 * branches.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.callbacks2.CardQueryResult
import app.callbacks2.CoinCardRedeemViewModel
import app.viewmodel.RecordErrorState as ListUiState
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import app.format.BalanceFormatter
import app.player.DispatchLambda
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinCardRedeemBean
import com.talvatro.tianju.network.bean.CoinFlowBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup
import java.math.BigDecimal
import java.math.BigInteger

class CoinCardRedeemCallback(val activity: CoinCardRedeemActivity, val type: Int) : Function1<Any?, Unit> {

    /**
     * The payload is cast to the type its branch expects, so a value of another type throws
     * ClassCastException.
     */
    override fun invoke(p: Any?) {
        when (type) {
            0 -> { // userInfo collection
                val it = p as UserInfoBean
                activity.userInfo = it
                // Example: " 12.500 " parses to 12.500 and prints as "12.5", and "100" strips to
                // 1E+2 but toPlainString gives "100". A null, blank or non-numeric balance shows
                // "0".
                activity.binding.priceText.setText(it.coinsBalance
                    ?.trim()
                    ?.toBigDecimalOrNull()
                    ?.let { amount ->
                        // a zero balance is normalized separately so that no scale is kept
                        if (amount.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else amount.stripTrailingZeros()
                    }
                    ?.toPlainString()
                    ?: "0")
                activity.binding.countText.setText(activity.getString(R.string.v57, BalanceFormatter.format(it)))
            }
            1 -> { // isSubmitting collection
                val it = p as Boolean
                activity.isSubmitting = it
                // The button is also dimmed to half opacity, and the card input is disabled so the
                // number cannot be edited mid-submit.
                activity.binding.timeText.isEnabled = !it
                activity.binding.timeText.alpha = if (it) 0.5f else 1f
                (activity.binding.bodyIcon as AppCompatEditText).isEnabled = !it
            }
            2 -> { // queryCard callback
                val cardQueryResult = p as CardQueryResult? ?: return
                activity.getRedeemViewModel().queryError.value = null
                // Only one confirm popup may exist. The field checked here is set once the popup
                // below is shown.
                if (activity.isFinishing || activity.isDestroyed || activity.confirmPopup != null) {
                    return
                }

                val currentInput = (activity.binding.bodyIcon as AppCompatEditText).text?.toString()?.trim()
                // A result for a card number other than the one now typed (trimmed) is dropped,
                // for example after the user edited the field while the query ran.
                if (cardQueryResult.cardNo != currentInput) {
                    return
                }

                // The card's amount must be above zero. Zero, negative or missing amounts show an
                // error toast.
                val amount = cardQueryResult.card?.coinAmount?.toString()?.trim()
                    ?.toBigDecimalOrNull()
                    ?.takeUnless { it.signum() <= 0 }

                if (amount == null) {
                    AppUtils.showToast(activity.getString(R.string.u88))
                    return
                }

                val userInfo = activity.userInfo
                // Without a user id no popup is shown. The user info refresh is started so a later
                // query can succeed.
                if (userInfo == null || userInfo.userId.isNullOrBlank()) {
                    AppUtils.showToast(activity.getString(R.string.u59))
                    UserViewModel.onCompleteRefresh(activity.getCardViewModel())
                    return
                }

                val popup = CoinCardConfirmPopup(
                    activity,
                    userInfo,
                    amount,
                    DispatchLambda(18, activity, cardQueryResult),
                    ViewModelFactoryLambda(activity, 0),
                )
                // Some fields are assigned twice and the later value wins: maxWidth ends as -1 and
                // shadowBgColor as a translucent dark colour.
                val config = PopupInfo()
                config.isDismissOnBackPressed = true
                config.isDismissOnTouchOutside = true
                config.autoDismiss = true
                config.atView = null
                config.watchView = null
                config.hasBlurBg = false
                config.popupAnimation = null
                config.maxWidth = 0
                config.hasStatusBar = true
                config.isLightStatusBar = false
                config.isDestroyOnDismiss = false
                config.shadowBgColor = 0
                config.isMoveUpToKeyboard = false
                config.hasShadowBg = false
                config.shadowBgColor = Color.argb(145, 4, 10, 24)
                config.maxWidth = -1
                config.isDismissOnTouchOutside = true
                config.isDismissOnBackPressed = true
                popup.popupInfo = config
                popup.show()
                // Stored after show so the guard at the start of this branch blocks a second
                // popup.
                activity.confirmPopup = popup
            }
            3 -> { // redeemFinished
                val it = p as CoinCardRedeemBean? ?: return
                activity.getRedeemViewModel().redeemFinished.value = null
                (activity.binding.bodyIcon as AppCompatEditText).text?.clear()
                UserViewModel.onCompleteRefresh(activity.getCardViewModel())
                val recordViewModel = activity.recordViewModel.value as CoinCardRedeemViewModel
                recordViewModel.pageSize = 4
                recordViewModel.setFinished(true)
                activity.setResult(Activity.RESULT_OK)
                // Shows the server message, or the fallback string when it is null or blank.
                AppUtils.showToast(it.msg?.takeUnless { msg -> msg.isBlank() } ?: activity.getString(R.string.u89))
            }
            4 -> { // messageEvent
                val it = p as String? ?: return
                activity.getRedeemViewModel().messageEvent.value = null
                if (it.isNotBlank()) {
                    AppUtils.showToast(it)
                }
            }
            else -> { // recordState collection
                val it = p as ListUiState
                // At most the first four records are shown. The adapter list is replaced only when
                // it differs, and only CoinFlowBean items are passed to it.
                val displayed = it.records.take(4)
                if (activity.adapter.data != displayed) {
                    activity.adapter.setList(displayed.filterIsInstance<CoinFlowBean>())
                }
                activity.binding.recordsList.visibility = if (displayed.isEmpty()) View.GONE else View.VISIBLE
                activity.binding.emptyView.root.visibility = if (displayed.isEmpty()) View.VISIBLE else View.GONE
                activity.binding.btnMoreRecords.visibility = if (displayed.isEmpty()) View.GONE else View.VISIBLE
                // The refresh button appears only for an empty list whose page load failed.
                activity.binding.emptyView.btnRefresh.visibility =
                    if (displayed.isEmpty() && it.failedPage != null) View.VISIBLE else View.GONE
                // The error is consumed by writing back a copy with error null. The resulting
                // delivery carries no error, so the toast shows once, and a blank message is
                // cleared without a toast.
                it.error?.also { message ->
                    val recordState = (activity.recordViewModel.value as CoinCardRedeemViewModel).recordState
                    val current = recordState.value
                    if (current != null) {
                        recordState.value = current.copy(error = null)
                    }
                    if (message.isNotBlank()) {
                        AppUtils.showToast(message)
                    }
                }
            }
        }
    }
}
