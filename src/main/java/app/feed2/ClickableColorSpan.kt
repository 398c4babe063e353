/*
 * A clickable text span that draws its text in a fixed color with no underline and runs a callback
 * when tapped.
 */
package app.feed2

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class ClickableColorSpan(
    private val callback: () -> Unit,
    private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback()
        // This tracking call runs only after the callback returns, so an exception from the
        // callback skips it.
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
