/*
 * Handles results on the redeem-code screen, chosen by mode. Mode 0 fills the header with the
 * user's nickname and avatar. Mode 1 receives a code query and opens either a confirm popup or an
 * already-redeemed popup. Any other mode runs after a successful redeem: it clears the input,
 * refreshes records, sends a tracking event, shows a success popup and resets state. Mode 1 stores
 * the query in activity.cdKeyQuery, and the success mode reads its seriesId, so a query must come
 * before a success.
 */
package app.ui.callbacks

import app.player.DispatchLambda
import app.exposure.SensorsTracker
import android.widget.EditText
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.view.CircleImageView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import kotlin.jvm.internal.Lambda
import app.viewmodel.RecordViewModel
import app.cover.ImageLoader

class RedeemCenterCallback(
    private val activity: RedeemCenterActivity,
    private val mode: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val userInfo = it as UserInfoBean
                // A null or blank nickname shows the hint string in its place.
                activity.binding.tvInfo.text = userInfo.nickname?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.profile_nickname_hint)

                val avatarView = activity.binding.ivAvatar
                ImageLoader.loadImage(activity, avatarView, userInfo.avatar)
                return
            }

            1 -> {
                val query = it as CdKeyQueryBean
                // Only a redeemable query is stored for the later success step. A non-redeemable
                // one leaves cdKeyQuery as it was.
                if (query.canRedeem) {
                    activity.cdKeyQuery = query
                    val onConfirm = DispatchLambda(19, activity, query)
                    // All three popups get the same settings: they dismiss on an outside touch or
                    // back press, have no blur, and are not destroyed on dismiss. Zero is used for
                    // maxWidth and maxHeight.
                    val config = PopupInfo()
                    config.autoDismiss = true
                    config.atView = null
                    config.popupAnimation = null
                    config.hasBlurBg = false
                    config.customAnimator = null
                    config.maxWidth = 0
                    config.isRequestFocus = true
                    config.autoFocusEditText = true
                    config.isDestroyOnDismiss = false
                    config.isClickThrough = false
                    config.maxHeight = 0
                    config.isLightStatusBar = false
                    config.isDismissOnTouchOutside = true
                    config.isDismissOnBackPressed = true
                    val popup: BasePopupView = RedeemConfirmPopup(activity, query, onConfirm)
                    popup.popupInfo = config
                    popup.show()
                } else {
                    val config = PopupInfo()
                    config.autoDismiss = true
                    config.atView = null
                    config.popupAnimation = null
                    config.hasBlurBg = false
                    config.customAnimator = null
                    config.maxWidth = 0
                    config.isRequestFocus = true
                    config.autoFocusEditText = true
                    config.isDestroyOnDismiss = false
                    config.isClickThrough = false
                    config.maxHeight = 0
                    config.isLightStatusBar = false
                    config.isDismissOnTouchOutside = true
                    config.isDismissOnBackPressed = true
                    val popup: BasePopupView = RedeemAlreadyPopup(activity, query)
                    popup.popupInfo = config
                    popup.show()
                }
                return
            }

            else -> {
                activity.binding.etCode.text?.clear()
                RecordViewModel.refresh(activity.viewModel)

                // A missing query or missing seriesId gives 0, and the step ends here. The input
                // box has already been cleared and records refreshed, but no event or popup
                // follows, and inputText and cdKeyQuery stay set.
                val seriesId = activity.cdKeyQuery?.seriesId ?: 0L
                if (seriesId <= 0) return

                // RedeemTrackCallback supplies the event properties from the activity and this
                // seriesId.
                SensorsTracker.trackWith("RedeemSuccess", RedeemTrackCallback(activity, seriesId))

                if (seriesId > 0) {
                    val config = PopupInfo()
                    config.autoDismiss = true
                    config.atView = null
                    config.popupAnimation = null
                    config.hasBlurBg = false
                    config.customAnimator = null
                    config.maxWidth = 0
                    config.isRequestFocus = true
                    config.autoFocusEditText = true
                    config.isDestroyOnDismiss = false
                    config.isClickThrough = false
                    config.maxHeight = 0
                    config.isLightStatusBar = false
                    config.isDismissOnTouchOutside = true
                    config.isDismissOnBackPressed = true
                    val popup: BasePopupView = RedeemSuccessPopup(activity, seriesId)
                    popup.popupInfo = config
                    popup.show()
                }
                // RedeemTrackCallback reads inputText and cdKeyQuery when it runs, so these are
                // reset last.
                activity.inputText = ""
                activity.cdKeyQuery = null
                return
            }
        }
    }
}
