/*
 * Handles clicks in the video feedback dialog: kind 0 dismisses it, and other kinds try to submit.
 * A submission first needs no submit already running, a chosen type with a non-blank dictValue,
 * and non-blank text from buildContent; each failed check shows its own toast. It then marks the
 * dialog as submitting, disables the button and shows loading. Images with no uploaded url are
 * uploaded one by one through pendingUploads, uploadIndex and uploadNextImage; with none left,
 * submitFeedback runs directly.
 */
package app.ui.callback

import android.view.View
import app.cover.AppUtils
import helper.LoadingHelper
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class FeedbackSubmitClickListener(
    private val dialog: VideoFeedbackDialog,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // While isSubmitting is set, a tap does nothing but the analytics call, which
                // blocks double submissions.
                if (!dialog.isSubmitting) {
                    val selected = dialog.selectedType
                    val localActivity = dialog.activity
                    if (selected == null || selected.dictValue.isBlank()) {
                        AppUtils.showToast(localActivity.getString(2131886613))
                    } else {
                        val content = dialog.buildContent()
                        if (content.isBlank()) {
                            AppUtils.showToast(localActivity.getString(2131886575))
                        } else {
                            // The flag and disabled button are set before any work starts and are
                            // not cleared here.
                            dialog.isSubmitting = true
                            dialog.btnSubmit.isEnabled = false
                            LoadingHelper.showLoading(localActivity)
                            // Images without an uploaded url still have to be uploaded first
                            val localPendingImages = dialog.selectedImagePaths.filter { it.url.isNullOrBlank() }
                            if (localPendingImages.isNotEmpty()) {
                                // Three images with one already uploaded leave two pending
                                // entries, copied into a mutable list the dialog owns.
                                dialog.pendingUploads = localPendingImages.toMutableList()
                                // uploadIndex starts at 0 so uploadNextImage begins with the first
                                // pending image.
                                dialog.uploadIndex = 0
                                dialog.uploadNextImage()
                            } else {
                                dialog.submitFeedback()
                            }
                        }
                    }
                }
                // Tracking sits outside the guard, so ignored and rejected taps are also reported.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
