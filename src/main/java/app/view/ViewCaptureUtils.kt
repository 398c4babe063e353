package app.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Captures a view as it is drawn now. */
object ViewCaptureUtils {

    /** The view drawn into a bitmap of its laid-out size (at least 1x1). */
    @JvmStatic
    fun toBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
