package loading

import android.content.Context
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.ui.popup.LoadingPopup
import java.lang.ref.WeakReference

/**
 * The one shared loading popup: show puts a LoadingPopup over the screen and keeps it in
 * LoadingPopup.currentRef, hide dismisses whichever one is showing.
 */
object LoadingHelper {

    /** Shows the loading popup; a popup already showing is dismissed first, so only one stays. */
    fun show(context: Context) {
        hide()
        val popup = LoadingPopup(context)
        XPopup.Builder(context).asCustom(popup)
        popup.popupInfo.apply {
            isDismissOnTouchOutside = false
            isDismissOnBackPressed = false
        }
        LoadingPopup.currentRef = WeakReference(popup)
        popup.show()
    }

    fun showLoading(context: Context) = show(context)

    /** Dismisses the loading popup if one is showing; harmless when none is. */
    fun hide() {
        val popup = LoadingPopup.currentRef?.get()
        LoadingPopup.currentRef = null
        if (popup != null && popup.isShow()) {
            popup.dismiss()
        }
    }
}
