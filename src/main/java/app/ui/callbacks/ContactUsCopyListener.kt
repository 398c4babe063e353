/*
 * Copies the subtitle text of an ItemCardBinding row to the clipboard when the row is clicked,
 * confirms the copy with the copy_success toast, and then reports the click to
 * SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.databinding.ItemCardBinding
import app.util.EditTextUtil
import app.cover.AppUtils

class ContactUsCopyListener(private val activity: ContactUsActivity, private val row: ItemCardBinding, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Null text becomes an empty string, so a blank or missing subtitle skips both the
                // copy and the toast.
                val value = row.subtitleView.text?.toString().orEmpty()
                if (value.isNotBlank()) {
                    EditTextUtil.copyToClipboard(value)
                    AppUtils.showToast(activity.getString(R.string.copy_success))
                }
            }

            else -> {
                val value = row.subtitleView.text?.toString().orEmpty()
                if (value.isNotBlank()) {
                    EditTextUtil.copyToClipboard(value)
                    AppUtils.showToast(activity.getString(R.string.copy_success))
                }
            }
        }
        // The click is tracked whether or not anything was copied.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
