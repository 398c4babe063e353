// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.enums

/** Side of the anchor view an attached popup opens on. */
enum class PopupPosition {
    Left, Right, Top, Bottom
}
