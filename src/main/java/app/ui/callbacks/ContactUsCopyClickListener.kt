/*
 * Copies the text shown in one contact row to the clipboard when the row is clicked, then confirms
 * with a toast; both case indexes do the same.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.databinding.ProfileFieldBinding
import app.util.EditTextUtil
import app.cover.AppUtils

public class ContactUsCopyClickListener(@JvmField public val activity: ContactUsActivity, @JvmField public val row: ProfileFieldBinding, @JvmField public val caseIndex: Int) : View.OnClickListener {

    public override fun onClick(view: View?) {
        when (this.caseIndex) {
            0 -> {
                // Null text becomes an empty string, and blank text is neither copied nor
                // confirmed, though the click is still reported to analytics.
                val text = this.row.valueText.text?.toString().orEmpty()
                if (!text.isBlank()) {
                    EditTextUtil.copyToClipboard(text)
                    val string = this.activity.getString(R.string.contact_us_copied)
                    AppUtils.showToast(string)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val text2 = this.row.valueText.text?.toString().orEmpty()
                if (!text2.isBlank()) {
                    EditTextUtil.copyToClipboard(text2)
                    val string2 = this.activity.getString(R.string.contact_us_copied)
                    AppUtils.showToast(string2)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
