package helper

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import app.view.ViewCaptureUtils
import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.ui.popup.LoadingPopup
import java.lang.ref.WeakReference

/**
 * The app's one loading indicator: a LoadingPopup over the activity, kept in
 * [LoadingPopup.currentRef] so any screen can close it. Also the platform checks the media pickers
 * make before asking for storage or image permissions, and a view drawn into a bitmap.
 */
object LoadingHelper {

    /**
     * Shows the loading popup over [activity], closing one still showing. With [cancelable] false
     * neither back nor a touch outside closes it.
     */
    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity, cancelable: Boolean = true) {
        if (activity.isFinishing || activity.isDestroyed) return
        hide()
        val popup = LoadingPopup(activity)
        popup.popupInfo = PopupInfo().apply {
            isDismissOnBackPressed = cancelable
            isDismissOnTouchOutside = cancelable
            hasShadowBg = false
        }
        LoadingPopup.currentRef = WeakReference(popup)
        popup.show()
    }

    @JvmStatic
    fun showLoading(activity: Activity) = show(activity)

    /** Closes the loading popup if one is showing. */
    @JvmStatic
    fun hide() {
        LoadingPopup.currentRef?.get()?.dismiss()
        LoadingPopup.currentRef = null
    }

    @JvmStatic
    fun hideLoading() = hide()

    @JvmStatic
    fun dismiss() = hide()

    /** Android 13 (API 33) and later, where images need READ_MEDIA_IMAGES. */
    @JvmStatic
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun isAndroid13OrAbove(): Boolean = isAndroid13OrLater()

    @JvmStatic
    fun isTiramisuOrAbove(): Boolean = isAndroid13OrLater()

    @JvmStatic
    fun isMediaPermissionRequired(): Boolean = isAndroid13OrLater()

    /** Android 10 (API 29) and later, where files are saved through MediaStore. */
    @JvmStatic
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** The view as it is drawn now, at its laid-out size (at least 1x1). */
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap = ViewCaptureUtils.toBitmap(view)
}
