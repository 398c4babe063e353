/*
 * Serves two roles for the feedback screen, chosen by kind. Kind 0 is the add-image action: it
 * requests image-reading permission when it is missing and otherwise opens the picker, returning
 * Unit. Any other kind builds the ImagePickerAdapter, wiring a kind 0 instance as its add action
 * and removeImage as its remove action.
 */
package app.ui.callbacks

import android.Manifest
import com.talvatro.tianju.ui.activity.FeedbackActivity
import app.series.ui.ImagePickerAdapter
import helper.LoadingHelper
import app.permission.PermissionHelper as AdapterBinder

class FeedbackPermissionLambda(
    private val activity: FeedbackActivity,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // At most three images can be attached
                if (activity.selectedImages.size < 3) {
                    // Where the helper reports that media permission applies, only
                    // READ_MEDIA_IMAGES is needed; otherwise both legacy storage permissions are
                    // requested together. The result callback's kind, 0 or 1, tells which of the
                    // two requests answered.
                    if (LoadingHelper.isMediaPermissionRequired()) {
                        if (!AdapterBinder.hasPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                            AdapterBinder.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                                FeedbackRefreshLambda(activity, 0),
                            )
                        } else {
                            activity.pickImages()
                        }
                    } else if (!AdapterBinder.hasPermissions(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                        )
                    ) {
                        AdapterBinder.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            FeedbackRefreshLambda(activity, 1),
                        )
                    } else {
                        activity.pickImages()
                    }
                }
                // Also reached when three images are already attached, so with a full list the tap
                // opens nothing and just returns Unit.
                Unit
            }
            else -> ImagePickerAdapter(
                { FeedbackPermissionLambda(activity, 0)() },
                { position: Any -> FeedbackLambda(activity, 5)(position) },
            )
        }
    }
}
