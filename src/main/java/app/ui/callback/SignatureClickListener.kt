/*
 * Handles the two buttons of the signature edit popup. Action 0 only closes it, and any other
 * action checks the typed text before submitting it. Empty input shows a toast and leaves the
 * popup open. Unchanged input closes without a request. Changed input is sent through
 * popup.onSubmit as the new signature, and then the popup closes. Every click is
 * reported to the analytics tracker afterwards.
 */
package app.ui.callback

import android.view.View
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SignatureClickListener(
    val popup: EditProfileSignaturePopup,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
                popup.dismiss()
            }

            else -> {
                val newText = popup.etInput.text?.toString()?.trim().orEmpty()
                // Both fallbacks end in the empty string, so oldText is the trimmed current
                // signature; comparing it with the trimmed input means padding the same text with
                // spaces does not count as a change.
                val oldText = popup.signature.trim().ifBlank {
                    popup.signature.ifBlank { "" }
                }

                if (newText.isEmpty()) {
                    AppUtils.showToast(popup.activity.getString(R.string.profile_update_sign_empty))
                } else {
                    if (newText != oldText) {
                        popup.onSubmit(newText)
                    }
                    // The popup closes whether or not a request was sent, so the user gets no
                    // feedback when nothing changed.
                    popup.dismiss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
