/*
 * Receives results for FeedbackActivity, with caseIndex choosing the handler: feedback types, user
 * info, one finished image upload, case 3, the submit result, or removing an image by index. Each
 * upload result moves the activity's imageItems queue forward by one through currentImageIndex,
 * until submitFeedback runs. Case 3 and the submit result both clear that queue and call
 * resetSubmitState. Every handler returns Unit.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.FeedbackActivity
import kotlin.jvm.internal.Lambda
import app.cover.AppUtils

public class FeedbackLambda(
    @JvmField val activity: FeedbackActivity,
    @JvmField val caseIndex: Int
) : Lambda<Any>(1), Function1<Any?, Any> {
    public override fun invoke(it: Any?): Any {
        val activity = activity
        when (caseIndex) {
            0 -> {
                val types = it as List<FeedbackTypeBean>
                activity.typeModel.setList(types)
                // Keeps the first type flagged as selected, or else the first type; an empty list
                // leaves null, so the submit click will show a toast asking for a type.
                activity.feedbackType = types.firstOrNull { bean ->
                    bean.selected
                } ?: types.firstOrNull()
            }
            1 -> {
                (it as UserInfoBean).mobile?.trim().orEmpty().let { mobileText ->
                    activity.binding.textView.text =
                        mobileText.ifBlank { activity.getString(2131886847) }
                }
            }
            2 -> {
                val uploadResult = it as UploadFileBean
                // Upload results that arrive after the submission has ended are ignored.
                if (activity.submitting) {
                    val queueSize = activity.imageItems.size
                    val currentIndex = activity.currentImageIndex
                    // An index outside the queue drops the result without advancing, and nothing
                    // further is started.
                    if (currentIndex in 0..<queueSize) {
                        activity.imageItems[activity.currentImageIndex].ossId =
                            uploadResult.ossId
                        activity.imageItems[activity.currentImageIndex].url = uploadResult.url
                        // The ossId is also written to the matching selected image, found by path,
                        // so the upload filter on a later tap skips that image.
                        val currentItem = activity.selectedImages.firstOrNull { item ->
                            item.path == activity.imageItems[activity.currentImageIndex].path
                        }
                        currentItem?.ossId = uploadResult.ossId
                        // Example: with a queue of two, index 0 becomes 1 and the next upload
                        // starts; index 1 becomes 2 and submitFeedback runs.
                        activity.currentImageIndex++
                        if (activity.currentImageIndex < activity.imageItems.size) {
                            activity.uploadNextImage()
                        } else {
                            activity.submitFeedback()
                        }
                    }
                }
            }
            3 -> {
                // Acts only while a submission is in progress.
                if (activity.submitting) {
                    activity.imageItems.clear()
                    activity.currentImageIndex = 0
                    activity.resetSubmitState()
                }
            }
            4 -> {
                val success = it as Boolean?
                activity.imageItems.clear()
                activity.currentImageIndex = 0
                activity.resetSubmitState()
                // A null or false result only unlocks the form and leaves the screen open for
                // another try.
                if (success == true) {
                    AppUtils.showToast(activity.getString(2131886609))
                    activity.finish()
                }
            }
            else -> {
                val imageIndex = (it as Number).toInt()
                // Indexes outside the selected list are ignored.
                if (imageIndex >= 0 && imageIndex < activity.selectedImages.size) {
                    val imageItems = activity.selectedImages
                    imageItems.removeAt(imageIndex)
                    // The adapter receives a new list built by toList, not the activity's own
                    // list.
                    activity.typeAdapter.setImages(imageItems.toList())
                }
            }
        }
        return Unit
    }
}
