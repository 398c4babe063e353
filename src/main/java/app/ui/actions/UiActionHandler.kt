/*
 * Callback an activity hands to its helpers, chosen by kind. Kind 8 is the base activity's
 * recent-play banner: it reports whether the mini player or the recent-play bar is showing, and
 * the activity publishes that through visibleFlow so its pages can make room for the bar. Kind 27
 * is the new-password screen's result. Kind 21 is a page of the "more dramas" list.
 */
package app.ui.actions

import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.DramaMoreActivity

class UiActionHandler(val target: Any, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            8 -> {
                val activity = target as BaseActivity
                // Anything but true counts as hidden.
                activity.visibleState.value = value == true
            }
            21 -> {
                // A page of the url's series: the first page replaces the rows, later ones append.
                // A page shorter than the 100 rows asked for is the last one; otherwise the next
                // load asks for the page after the one just loaded.
                val activity = target as DramaMoreActivity
                @Suppress("UNCHECKED_CAST")
                val rows = (value as List<SeriesListBean>?).orEmpty()
                if (activity.loadedPageIndex == 1) activity.adapter.setList(rows) else activity.adapter.addData(rows)
                if (rows.size < 100) {
                    activity.adapter.loadMoreModule.loadMoreEnd()
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                    activity.pageIndex = activity.loadedPageIndex + 1
                }
            }
            27 -> {
                // The new password was saved: the reset screen closes with OK, so the code screen
                // that opened it closes too. A false or missing result leaves it open.
                if (value != null && value != false) {
                    val activity = target as android.app.Activity
                    AppUtils.showToast(activity.getString(R.string.reset_password_success))
                    activity.setResult(android.app.Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
