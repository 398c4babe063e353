// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.enums

/** Where a popup is in its show/dismiss cycle. */
enum class PopupStatus {
    Showing, Show, Dismissing, Dismiss
}
