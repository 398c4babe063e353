// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.animator

/**
 * A popup's show and dismiss animation, as set in PopupInfo.customAnimator. The stand-in shows and
 * dismisses popups at once, so no animator is run.
 */
abstract class PopupAnimator
