/*
 * Routes clicks from many screens through one View.OnClickListener, with the constructor's kind
 * number choosing the branch and the type that target is cast to. Each cast happens when the click
 * arrives, so a wrong target for a kind fails then with a ClassCastException, not at construction.
 * After its branch, every kind here reports the view to
 * SensorsDataAutoTrackHelper.trackViewOnClick. Kinds 0, 2 and 3 stand in ClickHandler.kt.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.comment.PlayerControls
import app.popup.DismissListener
import app.ui2.ActivityBinding
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Callers must pair each kind with a target of the type its branch casts to; nothing checks this
 * when the handler is built.
 */
internal class ClickHandler(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> (target as RecommendFragment).onButtonClick()
            4 -> (target as DramaEpisodeListDialog).dismiss()
            5 -> (target as DramaTimerCustomDialog).dismiss()
            6 -> (target as DramaTimerDialog).dismiss()
            7 -> (target as LoginCountryCodeDialog).dismiss()
            8 -> (target as LoginSetPwdSuccessDialog).dismiss()
            // The dismiss listener handed over is built from the same popup with kind 0.
            9 -> (target as NoticeTextPopup).dismissWith(DismissListener(target, 0))
            10 -> {
                val popup = target as RedeemAlreadyPopup
                val ctx = popup.activityContext
                val sid = popup.redeemBean.getSeriesId()
                // The context and series id are read before the dismiss action runs, and the
                // detail screen opens afterwards. For example, an id of 0 only dismisses, while an
                // id of 42 also starts SeriesNewDetailsActivity with the extra "seriesId" set to
                // the string "42".
                PopupDismissAction(popup, 8).invoke()
                if (sid > 0L) ctx.startActivity(Intent(ctx, SeriesNewDetailsActivity::class.java).putExtra("seriesId", sid.toString()))
            }
            11 -> {
                val popup = target as RedeemSuccessPopup
                val ctx = popup.activityContext
                // Same flow as kind 10, but with dismiss kind 9 and the id taken from the popup
                // itself rather than its bean.
                val dismissAction = PopupDismissAction(popup, 9)
                val sid = popup.seriesId
                dismissAction.invoke()
                if (sid > 0L) ctx.startActivity(Intent(ctx, SeriesNewDetailsActivity::class.java).putExtra("seriesId", sid.toString()))
            }
            12 -> {
                val binder = target as ActivityBinding
                val ci = binder.checkIcon as ImageView
                val ll = binder.checkLayout as LinearLayout
                // The icon is chosen from the selection state before it is toggled on the next
                // line.
                ci.setImageResource(if (ll.isSelected) 2131689630 else 2131689631)
                ll.isSelected = !ll.isSelected
            }
            13 -> (target as SeriesNewDetailsEpisodeSheetPopup).dismiss()
            14 -> (target as SeriesRewardConfirmDialog).dismiss()
            15 -> (target as SeriesRewardSuccessPopup).dismiss()
            16 -> (target as SettingsLanguageDialog).dismiss()
            17 -> (target as SettingsVideoQualityDialog).dismiss()
            18 -> (target as VideoQualityDialog).dismiss()
            19 -> (target as VideoSpeedDialog).dismiss()
            else -> {
                val p = target as PlayerControls
                p.onPlayPauseClick.run()
                // The play/pause callback runs first, and only then is showControls called with
                // false.
                p.showControls(false)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
