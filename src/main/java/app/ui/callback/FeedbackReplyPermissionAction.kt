/*
 * A no-argument callback for the feedback popup's image picker. Action 0 is the add-image tap: it
 * stops at three images, picks the storage permission set that fits the Android version, and asks
 * for it only when it is missing. If the permission is already held, it opens the picker at once.
 * Otherwise the request result goes to FeedbackReplyResultCallback. Any other action builds the
 * ImagePickerAdapter, wiring its add tap back to this class with action 0 and its remove tap to
 * FeedbackReplyCallback with action 0.
 */
package app.ui.callback

import android.Manifest
import app.permission.PermissionHelper
import app.series.ui.ImagePickerAdapter
import helper.LoadingHelper
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup

class FeedbackReplyPermissionAction(
    val popup: FeedbackReplyPopup,
    val action: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (action) {

            0 -> {
                // The limit is three images; at three or more the tap does nothing and no
                // permission is requested.
                if (popup.imageItems.size >= 3) return Unit

                val act = popup.activity

                // From Android 13, READ_MEDIA_IMAGES is the permission that grants image access;
                // older versions use the two external storage permissions.
                if (LoadingHelper.isAndroid13OrLater()) {
                    val permission = Manifest.permission.READ_MEDIA_IMAGES
                    if (!PermissionHelper.hasPermission(act, permission)) {
                        PermissionHelper.requestPermissions(
                            activity   = act,
                            permissions = arrayOf(permission),
                            callback   = FeedbackReplyResultCallback(popup, 0)
                        )
                    } else {
                        popup.pickImages()
                    }
                } else {
                    val legacy = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    // Both legacy permissions are checked together, so the request is made unless
                    // the app holds all of them.
                    if (!PermissionHelper.hasPermission(act, *legacy)) {
                        PermissionHelper.requestPermissions(
                            activity   = act,
                            permissions = legacy,
                            callback   = FeedbackReplyResultCallback(popup, 1)
                        )
                    } else {
                        popup.pickImages()
                    }
                }
                return Unit
            }

            else -> {
                return ImagePickerAdapter(
                    onAddClick    = { FeedbackReplyPermissionAction(popup, 0)() },
                    onRemoveClick = FeedbackReplyCallback(popup, 0)
                )
            }
        }
    }
}
