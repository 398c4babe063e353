/*
 * Clickable span that runs an action and reports the click to SensorsData, painting its text in a
 * given colour.
 */
package app.cover

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 带颜色、无下划线的可点击链接
 */
class ColoredLinkSpan(
    private val action: () -> Unit,
    private val color: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        action.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    /**
     * Without a super call, ClickableSpan's default link colour and underline are not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
