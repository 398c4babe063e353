/*
 * Handles clicks for several widgets through one listener class: an arrow toggle that can also
 * switch a playback setting, a load-more footer that starts another load, clearing a text field,
 * and showing or hiding a password. Arrow and load-more clicks are also reported to the analytics
 * auto-track helper, and the other branches are not. Any type not listed here does nothing.
 */
package app.player

import android.animation.ValueAnimator
import android.text.method.PasswordTransformationMethod
import app.adapter.loadmore.LoadMoreHolder
import app.adapter.status.LoadMoreStatus
import app.cover.PlaybackSettings
import R.MultiListener
import app.player.panel.InfoPanelController
import com.google.android.material.datepicker.k_2
import com.google.android.material.textfield.b_2
import com.google.android.material.textfield.d_2
import com.google.android.material.textfield.j_2
import com.talvatro.tianju.ui.view.ArrowToggleView
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Routes every click to one of many handlers. `type` picks the branch and `target` must be the
 * class that branch casts to, or the cast throws ClassCastException. The other types, and the
 * DailyNewFragment branch that any type outside 0..28 falls to, stand in ClickDispatcher.kt.
 */
class ClickDispatcher(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            2 -> {
                // ArrowToggleView 箭头切换点击
                val a = target as ArrowToggleView
                val from = a.currentAngle
                // The arrow only flips between 0 and 180 degrees. Any angle other than 0,
                // including one caught mid-animation, animates back to 0, and expanded is true
                // only when heading to 180.
                val to = if (from == 0f) 180f else 0f
                val expanded = to == 180f
                val animator = ValueAnimator.ofFloat(from, to).apply {
                    duration = 300L
                    addUpdateListener { a.currentAngle = it.animatedValue as Float }
                }
                animator.start()
                val d = a.toggleListener
                if (d != null) {
                    // The toggle listener must be a MultiListener that wraps an
                    // InfoPanelController, or the cast throws.
                    val l = (d as MultiListener).target as InfoPanelController
                    // Only in expanded mode does the arrow change PlaybackSettings.isEnabled. The
                    // action listener receives the new state when one is set; otherwise the info
                    // panel is refreshed directly.
                    if (l.isExpandedMode) {
                        PlaybackSettings.isEnabled = expanded
                        val tl = l.actionListener
                        if (tl != null) tl.setEnabled(expanded)
                        else l.updateInfoPanel()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                // LoadMoreHolder 点击加载更多/重试
                val h = target as LoadMoreHolder
                // A failed footer and a completed footer restart loading the same way: mark the
                // footer Loading, redraw its row, then ask for more. The request is posted to the
                // host view when one is attached, so it runs on a later main-loop pass, or it goes
                // straight through the callback otherwise. Any other status ignores the click.
                if (h.status == LoadMoreStatus.Fail) {
                    h.status = LoadMoreStatus.Loading
                    h.adapter.notifyItemChanged(h.currentPosition())
                    h.status = LoadMoreStatus.Loading
                    val view = h.adapter.hostView
                    if (view != null) view.post(TaskRunner(h, 10))
                    else h.callback?.onAction()
                } else if (h.status == LoadMoreStatus.Complete) {
                    h.status = LoadMoreStatus.Loading
                    h.adapter.notifyItemChanged(h.currentPosition())
                    h.status = LoadMoreStatus.Loading
                    val view = h.adapter.hostView
                    if (view != null) view.post(TaskRunner(h, 10))
                    else h.callback?.onAction()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                (target as k_2).f()
            }
            5 -> {
                // 清空输入框文本
                val t = target as b_2
                val editText = t.i
                // With no edit text set, neither the clear nor the follow-up call runs.
                if (editText != null) {
                    editText.text?.clear()
                    t.q()
                }
            }
            6 -> {
                (target as d_2).u()
            }
            7 -> {
                // 切换密码的显示/隐藏
                val p = target as j_2
                // Returns without the follow-up call when no edit text is attached.
                val d = p.f ?: return
                // The caret position is read before the transformation method changes and restored
                // after, so toggling keeps the caret where it was. A negative selectionEnd means
                // there is no selection, and nothing is restored.
                val sel = d.selectionEnd
                if (d.transformationMethod is PasswordTransformationMethod) {
                    d.transformationMethod = null
                } else {
                    d.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (sel >= 0) d.setSelection(sel)
                p.q()
            }
        }
    }
}
