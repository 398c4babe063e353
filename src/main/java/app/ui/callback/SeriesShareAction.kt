/*
 * Supplies the share popup's two ImageViews for kinds 0 and 1. Any other kind saves the cover view
 * as a PNG to the gallery and shows a toast for the outcome. It also tracks the share as "system"
 * and sends a request through the popup's view model. SeriesShareClickListener runs kind 2 after
 * its permission check.
 */
package app.ui.callback

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import helper.LoadingHelper
import app.media.BitmapSaver
import com.talvatro.tianju.ui.popup.SeriesSharePopup

internal class SeriesShareAction(
    private val popup: SeriesSharePopup,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> popup.findViewById<ImageView>(2131296866)
            1 -> popup.findViewById<ImageView>(2131296841)
            else -> {
                // The !! throws if the popup has no view with this id.
                val cover = popup.findViewById<View>(2131296661)!!
                val bmp = LoadingHelper.viewToBitmap(cover)
                // A null result from saveToGallery picks the first message, and any other result
                // picks the second.
                val msg = if (BitmapSaver.saveToGallery(bmp, Bitmap.CompressFormat.PNG) == null) {
                    popup.context.getString(2131886131)
                } else popup.context.getString(2131886133)
                AppUtils.showToast(msg)
                popup.trackShare("system")
                ContentViewModel.sendWithRequestId(SeriesSharePopup.getViewModel(popup))
                // The save path returns Unit so that invoke still yields a value for the Any?
                // result.
                Unit
            }
        }
    }
}
