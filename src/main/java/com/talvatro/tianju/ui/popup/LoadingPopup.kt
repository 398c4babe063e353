package com.talvatro.tianju.ui.popup

import android.app.Activity
import android.content.Context
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import java.lang.ref.WeakReference

class LoadingPopup(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_loading

    override fun onDismiss() {
        // 仅当引用指向自身时才清空
        if (currentRef?.get() == this) {
            currentRef = null
        }
        super.onDismiss()
    }

    companion object {
        /**
         * Weak, so a dismissed popup can still be collected; callers clear it after dismissing.
         */
        var currentRef: WeakReference<LoadingPopup>? = null

        /**
         * Shows a loading popup over the activity in place of the one in currentRef, and keeps it
         * there for the caller that later dismisses it. When cancelable is false, back presses and
         * outside taps leave it open.
         */
        @JvmStatic
        fun show(activity: Activity, cancelable: Boolean): LoadingPopup {
            currentRef?.get()?.dismiss()
            val popup = LoadingPopup(activity)
            popup.popupInfo.isDismissOnBackPressed = cancelable
            popup.popupInfo.isDismissOnTouchOutside = cancelable
            currentRef = WeakReference(popup)
            popup.show()
            return popup
        }
    }

}
