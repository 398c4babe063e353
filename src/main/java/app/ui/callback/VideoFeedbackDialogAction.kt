package app.ui.callback

import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog

/** Callbacks of [VideoFeedbackDialog]; [kind] selects which one this instance handles. */
class VideoFeedbackDialogAction(
    val dialog: VideoFeedbackDialog,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (kind) {
            // Removes the image at the given index.
            0 -> {
                val index = (p as Number).toInt()
                // Ignores an index outside the list, e.g. a second tap after the list has already
                // shrunk.
                if (index >= 0 && index < dialog.selectedImagePaths.size) {
                    dialog.selectedImagePaths.removeAt(index)
                    dialog.refreshImages()
                }
            }
            // Shows the feedback types and picks the preselected one, else the first.
            1 -> {
                val types = p as List<FeedbackTypeBean>?
                VideoFeedbackDialog.typeAdapterOf(dialog).setTypes(types)
                // A preselected type wins; an empty list leaves selectedType null.
                dialog.selectedType = types!!.firstOrNull { it.selected } ?: types.firstOrNull()
            }
            // Prefills the contact field with the user's mobile number if it is still empty.
            2 -> {
                val mobile = (p as UserInfoBean).mobile?.trim().orEmpty()
                // Never overwrites something the user already typed.
                if (mobile.isNotBlank() && dialog.contactInput.text.isNullOrBlank()) {
                    dialog.contactInput.setText(mobile)
                }
            }
            // An image finished uploading: store its id and go on with the next one or submit.
            3 -> {
                val uploadBean = p as UploadFileBean
                // Drops results that arrive after the submission was aborted or reset.
                if (!dialog.submitting) return
                // The failure path clears the queue, so late results stop here instead of indexing
                // an empty list.
                if (dialog.uploadIndex !in dialog.uploadQueue.indices) return
                dialog.uploadQueue[dialog.uploadIndex].ossId = uploadBean.ossId
                val path = dialog.uploadQueue[dialog.uploadIndex].path
                // The id is also copied to the first selected image with the same path.
                val selected = dialog.selectedImagePaths.firstOrNull { it.path == path }
                selected?.ossId = uploadBean.ossId
                // Advance first: with 3 queued, the result for index 2 makes it 3 and triggers
                // submitFeedback.
                dialog.uploadIndex++
                if (dialog.uploadIndex < dialog.uploadQueue.size) {
                    dialog.uploadNext()
                } else {
                    dialog.submitFeedback()
                }
            }
            // An upload failed: abort the submission.
            4 -> {
                if (!dialog.submitting) return
                dialog.uploadQueue.clear()
                // Resetting the index keeps the next submission starting from the first image.
                dialog.uploadIndex = 0
                dialog.resetSubmitState()
            }
            // The feedback was submitted; on success show a message and close the dialog.
            else -> {
                // On null or false the state is still reset so the user can retry, but the dialog
                // stays open.
                val isContact = p as Boolean?
                dialog.uploadQueue.clear()
                dialog.uploadIndex = 0
                dialog.resetSubmitState()
                if (isContact == true) {
                    AppUtils.showToast(dialog.activity.getString(R.string.string_200_1))
                    dialog.dismiss()
                }
            }
        }
    }
}
