/*
 * Handles clicks on FeedbackActivity, with caseIndex picking the behaviour: 0 closes the screen,
 * and any other index submits feedback. Before submitting, it requires a chosen type with a
 * non-blank dictValue and non-blank trimmed text, and shows a toast when either is missing. It
 * then locks the form and either starts the image-upload queue, which FeedbackLambda moves
 * forward, or submits at once.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import helper.LoadingHelper
import app.cover.AppUtils

public class FeedbackClickListener(
    @JvmField val activity: FeedbackActivity,
    @JvmField val caseIndex: Int
) : View.OnClickListener {
    public override fun onClick(v: View): Unit = when (caseIndex) {
        0 -> {
            activity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        else -> {
            // A second tap during a submission does nothing except record the click.
            if (!activity.submitting) {
                activity.feedbackType?.takeIf { selectedType -> selectedType.dictValue.isNotBlank() }?.let {
                    val feedbackContent = activity.binding.etContent.text?.toString()?.trim().orEmpty()
                    if (feedbackContent.isBlank()) {
                        AppUtils.showToast(activity.getString(2131886575))
                    } else {
                        // These flags stay set until FeedbackLambda calls resetSubmitState on
                        // failure or completion.
                        activity.submitting = true
                        activity.binding.tvSubmit.isEnabled = false
                        LoadingHelper.showLoading(activity)
                        // Images without an oss id still have to be uploaded before submitting
                        val imagesToUpload = activity.selectedImages.filter { item ->
                            item.ossId.isNullOrBlank()
                        }
                        // Example: three selected images, one of which already holds an ossId,
                        // give a queue of two that starts at index 0.
                        if (imagesToUpload.isNotEmpty()) {
                            activity.imageItems = imagesToUpload.toMutableList()
                            activity.currentImageIndex = 0
                            activity.uploadNextImage()
                        } else {
                            activity.submitFeedback()
                        }
                    }
                } ?: AppUtils.showToast(activity.getString(2131886613))
            }
            // The click is tracked on every path through this branch, including ignored and
            // rejected taps.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
