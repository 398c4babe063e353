/*
 * Forwards every scroll change of the watched view to the tab host so it updates its indicator
 * position; the offsets are ignored.
 */
package app.home

import android.view.View

/** 滚动时让宿主页更新滚动相关的显示状态 */
class ScrollListener(private val fragment: HomeTabsFragment) : View.OnScrollChangeListener {

    override fun onScrollChange(
        view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        fragment.updateIndicatorPosition()
    }
}
