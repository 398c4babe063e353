/*
 * Supplies share-popup actions by mode. Mode 0 looks up a view by ID. Any other mode saves a
 * snapshot of another view to the gallery as PNG, shows a success or failure toast, and then calls
 * sendWithRequestId on the popup's series model.
 */
package app.ui.callback

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import app.media.BitmapSaver
import app.view.ViewCaptureUtils
import com.talvatro.tianju.ui.popup.AppSharePopup

internal class SharePosterLambda(private val popup: AppSharePopup, private val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> return popup.findViewById<ImageView>(2131296841)
            else -> {
                // The !! throws if that view is not found. A null path from saveToGallery selects
                // the failure message.
                val path = BitmapSaver.saveToGallery(ViewCaptureUtils.toBitmap(popup.findViewById<View>(2131296661)!!), Bitmap.CompressFormat.PNG)
                AppUtils.showToast(popup.context.getString(if (path == null) 2131886131 else 2131886133))
                ContentViewModel.sendWithRequestId(AppSharePopup.seriesModelOf(popup))
                // Returning Unit fits the () -> Any? shape shared with the lookup mode.
                return Unit
            }
        }
    }
}
