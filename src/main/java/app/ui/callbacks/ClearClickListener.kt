package app.ui.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * A click that clears input focus: whatever view of the clicked view's window holds focus loses
 * it and the soft keyboard closes. kind only tells the call sites apart; every kind does the same.
 * The click is tracked after the action.
 */
class ClearClickListener(val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val focused = v.rootView.findFocus()
        if (focused != null) {
            val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focused.windowToken, 0)
            focused.clearFocus()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
