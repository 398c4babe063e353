package app.ui.callbacks

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.EditProfileActivity

/**
 * The buttons of the edit-profile pickers: 2 confirms the gender picker (its choice goes to the
 * picker's listener) and closes it, 1 closes it; 4 confirms the birthday picker, 3 closes it.
 */
class ProfileFieldClickListener(private val activity: EditProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> activity.genderDialog?.a()
            2 -> {
                activity.genderDialog?.e()
                activity.genderDialog?.a()
            }
            3 -> activity.birthdayDialog?.dismiss()
            else -> {
                activity.birthdayDialog?.let { it.onClick(it, android.content.DialogInterface.BUTTON_POSITIVE) }
                activity.birthdayDialog?.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
