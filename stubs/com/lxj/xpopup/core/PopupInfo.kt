// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.view.View
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XPopupCallback

/**
 * The options a popup is shown with. XPopup.Builder fills one in; callers may also build one and
 * assign it to BasePopupView.popupInfo before show().
 */
class PopupInfo {
    /** Back press dismisses the popup; when false the popup still takes the back press. */
    @JvmField var isDismissOnBackPressed: Boolean = true

    /** A tap outside the popup's content dismisses it. */
    @JvmField var isDismissOnTouchOutside: Boolean = true

    /** Built-in confirm popups close themselves after their action. */
    @JvmField var autoDismiss: Boolean = true

    /** Dim the screen behind the popup with shadowBgColor (a translucent black when 0). */
    @JvmField var hasShadowBg: Boolean = true
    @JvmField var shadowBgColor: Int = 0

    /** Asked-for blurred background; the stand-in draws the plain shadow instead. */
    @JvmField var hasBlurBg: Boolean = false

    /** Asked-for open animation; the stand-in shows popups at once. */
    @JvmField var popupAnimation: PopupAnimation? = null

    /** Asked-for custom animator, used over popupAnimation; the stand-in shows popups at once. */
    @JvmField var customAnimator: PopupAnimator? = null

    /** The view an attached popup opens next to. */
    @JvmField var atView: View? = null

    /** A view whose touches the popup watches; kept for the caller. */
    @JvmField var watchView: View? = null

    /** Side of atView an attached popup opens on; null lets the popup choose the side with room. */
    @JvmField var popupPosition: PopupPosition? = null

    /** An attached popup is centred horizontally on atView instead of aligned to its start. */
    @JvmField var isCenterHorizontal: Boolean = false

    /** Extra shift of an attached popup, in pixels. */
    @JvmField var offsetX: Int = 0
    @JvmField var offsetY: Int = 0

    /** Size limits of the content, in pixels; 0 means no limit. */
    @JvmField var maxWidth: Int = 0
    @JvmField var maxHeight: Int = 0

    /** Fixed size of the content, in pixels; 0 lets the layout decide. */
    @JvmField var popupWidth: Int = 0
    @JvmField var popupHeight: Int = 0

    /** The popup takes focus when shown, so back presses and keys go to it. */
    @JvmField var isRequestFocus: Boolean = true

    /** The first text field of the content is focused when shown. */
    @JvmField var autoFocusEditText: Boolean = true

    /** The soft keyboard opens for the focused text field when shown. */
    @JvmField var autoOpenSoftInput: Boolean = false

    /** The content moves up by the keyboard's height while the keyboard is open. */
    @JvmField var isMoveUpToKeyboard: Boolean = true

    /** The popup's lifecycle ends at dismissal, so it releases its observers and can't be shown again. */
    @JvmField var isDestroyOnDismiss: Boolean = false

    /** Asked-for view mode (the popup as a view in the activity, not a dialog window); the stand-in always shows it so. */
    @JvmField var isViewMode: Boolean = false

    /** Touches outside the content reach the views below instead of the popup. */
    @JvmField var isClickThrough: Boolean = false

    /** Asked-for drag-down-to-dismiss of bottom popups; kept for the caller, the stand-in has no drag. */
    @JvmField var enableDrag: Boolean = true

    /** Status bar look while the popup shows; kept for the caller. */
    @JvmField var hasStatusBar: Boolean = true
    @JvmField var hasStatusBarShadow: Boolean = false
    @JvmField var isLightStatusBar: Boolean = false
    @JvmField var statusBarBgColor: Int = 0

    /** Dark colours for the built-in popups; kept for the caller. */
    @JvmField var isDarkTheme: Boolean = false

    @JvmField var xPopupCallback: XPopupCallback? = null
}
