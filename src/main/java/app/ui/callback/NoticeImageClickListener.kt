/*
 * Click handler for the notice image popup. Action 0 hands a ShowKeyboardRunnable with action 4 to
 * popup.f, any other action dismisses the popup, and every click is tracked.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NoticeImageClickListener(
    val popup: NoticeImagePopup,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 ->
                popup.dismissWith(ShowKeyboardRunnable(popup, 4))

            else ->
                popup.dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
