/*
 * Handles the close and send buttons of the feedback reply popup. Sending is guarded by
 * popup.isSending, so only one send runs at a time. A valid send sets the flag, updates the button
 * and shows a loading view. It then either submits directly or first uploads every image that has
 * no ossId yet. The upload queue is kept in popup.items with popup.selectedIndex as its cursor;
 * FeedbackReplyCallback advances it and finally resets the flag.
 */
package app.ui.callback

import android.view.View
import app.cover.AppUtils
import helper.LoadingHelper
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FeedbackReplyClickListener(
    val popup: FeedbackReplyPopup,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> popup.dismiss()

            else -> {
                // While a send is in progress, taps on the send button are ignored.
                if (!popup.isSending) {

                    val content = popup.etReply.text?.toString()?.trim().orEmpty()
                    // Blank or whitespace-only content only shows a hint toast; nothing is sent
                    // and the state stays unchanged.
                    if (content.isBlank()) {
                        AppUtils.showToast(popup.activity.getString(R.string.feedback_content_hint))
                    } else {

                        popup.isSending = true
                        popup.updateSendButton()
                        LoadingHelper.show(popup.activity, false)

                        // images without an ossId still have to be uploaded first
                        val pendingImages = popup.imageItems.filter { item ->
                            item.ossId.isNullOrBlank()
                        }

                        // Example: three images, one already uploaded, leave two in the queue;
                        // uploading starts at index 0 and submitFeedback runs after the second
                        // upload completes.
                        if (pendingImages.isNotEmpty()) {
                            popup.items        = pendingImages.toMutableList()
                            popup.selectedIndex = 0
                            popup.loadSelectedImage()
                        } else {
                            popup.submitFeedback()
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
