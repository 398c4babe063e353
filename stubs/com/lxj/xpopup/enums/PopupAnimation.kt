// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.enums

/** Animation a popup asks for when it opens; the stand-in shows and hides popups at once. */
enum class PopupAnimation {
    ScaleAlphaFromCenter, TranslateFromBottom, TranslateAlphaFromTop, NoAnimation
}
