package popupactions

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.popup.CreatorAuditAlertPopup

/**
 * Clicks of a CreatorAuditAlertPopup. Index 0 is the action button: it closes the popup and, for
 * a rejected audit, runs onModify. Index 1 is the close icon, which only closes the popup.
 */
class CreatorAlertClickListener(
    private val popup: CreatorAuditAlertPopup,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        popup.dismiss()
        if (index == 0 && popup.isRejected) {
            popup.onModify.invoke()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
