package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The switch in the comment action sheet that pins or unpins a comment. The popup reads and sets
 * isChecked and turns it off (isEnabled) while a pin request runs; a tap doesn't flip it, the
 * popup sets it once the server has taken the pin or unpin.
 */
class CommentPinSwitch @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle,
) : SwitchCompat(context, attrs, defStyleAttr) {
  override fun toggle() {}
}
