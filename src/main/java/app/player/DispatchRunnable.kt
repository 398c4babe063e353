/*
 * Deferred actions of the screens, in one class: each kind casts target and argument to the types
 * its branch needs, so a mismatched pair throws ClassCastException when run. The kinds of the other
 * versions (download store, fonts, credential callbacks, strict-mode violations, crash upload, the
 * feed refresh and detail sheet) stand in DispatchRunnable.2.kt, kept out of the build.
 */
package app.player

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import app.cover.AppUtils
import app.home.HomeRecommendFragment
import app.home.UserProfileFragment
import app.series.ui.LocaleOption
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

class DispatchRunnable(val taskType: Int, val target: Any?, val argument: Any?) : Runnable {
  override fun run() {
    when (taskType) {
      // The episode details of the feed player screen, once its comment sheet has collapsed.
      2 -> (target as HomeRecommendFeedPlayerActivity).showEpisodeDetails(argument as SeriesEpisodeList)
      18 -> {
        val page = target as LoginActivity
        val message = argument as String
        // No toast is shown for an activity that is finishing or destroyed.
        if (!page.isFinishing && !page.isDestroyed) {
          AppUtils.showToast(message)
        }
      }
      20 -> {
        val w = argument as WebView
        // Grow the web view to the full height of its content: contentHeight 500 at scale 2.0
        // gives 1000 px. A result of 0 leaves the current height unchanged.
        val th = (w.contentHeight.toFloat() * w.scale).toInt()
        if (th > 0) {
          val lp = w.layoutParams
          lp.height = th
          w.layoutParams = lp
        }
      }
      // The episode details of the home feed, once its comment sheet has collapsed.
      21 -> (target as HomeRecommendFragment).showEpisodeDetails(argument as SeriesEpisodeList)
      23 -> {
        val fragment = target as UserProfileFragment
        val field = argument as View
        // If there is no InputMethodManager the call is skipped.
        fragment.requireContext().getSystemService(InputMethodManager::class.java)
          ?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
      }
      25 -> (target as RegisterLocaleOptionDialog).onConfirm(argument as LocaleOption)
      else -> {
        // The reward success popup shows only for a logged-in user whose activity is still alive.
        val rewardPopup = target as SeriesRewardPopup
        if (rewardPopup.isLoggedIn()) {
          val activity = rewardPopup.activity
          val gift = argument as SeriesRewardGiftBean
          if (!activity.isFinishing && !activity.isDestroyed) {
            val config = PopupInfo()
            // The back key dismisses the popup but a touch outside does not, and the view is
            // destroyed on dismiss.
            config.isDismissOnBackPressed = true
            config.autoDismiss = true
            config.atView = null
            config.watchView = null
            config.hasShadowBg = false
            config.xPopupCallback = null
            config.offsetX = 0
            config.isRequestFocus = true
            config.autoFocusEditText = true
            config.offsetY = 0
            config.isDestroyOnDismiss = true
            config.isMoveUpToKeyboard = true
            config.hasBlurBg = false
            config.isDismissOnTouchOutside = false
            val popup: BasePopupView = SeriesRewardSuccessPopup(activity, gift)
            popup.popupInfo = config
            popup.show()
          }
        }
      }
    }
  }
}
