/*
 * A one-argument callback for the feedback reply popup, with its meaning set by action. It removes
 * a picked image, advances the image upload queue after each success, or resets the send state on
 * failure or completion. It shares popup.isSending, popup.items and popup.selectedIndex with
 * FeedbackReplyClickListener, which fills the queue and starts the first upload.
 */
package app.ui.callback

import app.cover.AppUtils
import app.keyboard.KeyboardUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.LoadingPopup

class FeedbackReplyCallback(
    val popup: FeedbackReplyPopup,
    val action: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (action) {

            0 -> {
                // arg must be a Number position; positions outside imageItems are ignored.
                val position = (arg as Number).toInt()
                if (position >= 0 && position < popup.imageItems.size) {
                    val removed = popup.imageItems.removeAt(position)
                    // Every selected path equal to the removed one is dropped, keeping the
                    // picker's selection in step with the list.
                    popup.selectedImagePaths.removeAll { it.path == removed.path }
                    popup.refreshImageAdapter()
                }
            }

            1 -> {
                val bean = arg as UploadFileBean
                // Upload results that arrive when no send is in progress are ignored.
                if (!popup.isSending) return
                val item = popup.items.getOrNull(popup.selectedIndex) ?: return
                // The ossId is written to the queue item and to the matching imageItems entry; the
                // send filter skips images that already have an ossId, so they are not uploaded
                // again.
                item.ossId = bean.ossId
                popup.imageItems.firstOrNull { it.path == item.path }?.ossId = bean.ossId
                // Example: with two queued items, index 0 becomes 1 and the second upload starts;
                // 1 becomes 2 and the feedback is submitted.
                popup.selectedIndex++
                if (popup.selectedIndex < popup.items.size) {
                    popup.loadSelectedImage()
                } else {
                    popup.submitFeedback()
                }
            }

            // Failure path: clears the queue, re-enables sending and closes the shared loading
            // popup; ossIds stored before the failure stay, so a retry uploads only the rest.
            2 -> {
                if (!popup.isSending) return
                popup.items.clear()
                popup.selectedIndex = 0
                popup.isSending     = false
                popup.updateSendButton()
                LoadingPopup.currentRef?.get()?.dismiss()
                LoadingPopup.currentRef = null
            }

            else -> {
                // A null or false result counts as failure: the state is reset but the popup stays
                // open with its text.
                val success = arg as Boolean?
                if (!popup.isSending) return
                popup.items.clear()
                popup.selectedIndex = 0
                popup.isSending     = false
                popup.updateSendButton()
                LoadingPopup.currentRef?.get()?.dismiss()
                LoadingPopup.currentRef = null
                if (success != true) return
                KeyboardUtils.hideKeyboard(popup.etReply)
                AppUtils.showToast(popup.activity.getString(R.string.feedback_send_success))
                popup.onSuccess()
                popup.dismiss()
            }
        }
    }
}
