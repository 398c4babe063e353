/*
 * Handles the week-update page's back and refresh buttons, one instance per button chosen by type.
 * With no query date set, refresh first requests the available dates. Otherwise it restarts paging
 * from page 1 and reloads the list.
 */
package app.ui.callbacks

import android.view.View
import request.RequestHelper
import app.callbacks2.AccountViewModel
import app.callbacks2.RequestScope
import app.callbacks2.ResultObserverLambda
import app.callbacks2.FetchWeekUpdateDatesSuspend
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 本周上新页点击：返回 / 重新拉取本周列表。
 * @param type 0=返回, 其他=刷新列表（无查询日期时先发起请求）
 */
class WeekUpdateClickListener(
    val activity: WeekUpdateActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val a = activity
        when (type) {
            0 -> a.finish()
            else -> {
                // A blank queryDate sends the date request through the shared view model, passing
                // ResultObserverLambda kinds 2 and 3 and running it in the global scope.
                if (a.queryDate.isBlank()) {
                    val viewModel: AccountViewModel = a.commonRequestModel.value
                    RequestHelper.request(
                        viewModel,
                        ::FetchWeekUpdateDatesSuspend,
                        ResultObserverLambda(viewModel, 2),
                        ResultObserverLambda(viewModel, 3),
                        RequestScope.Global
                    )
                } else {
                    // The page number is reset and load-more is re-enabled before loading, so
                    // paging restarts from the first page with load-more on.
                    a.pageNum = 1
                    a.binding.refreshLayout().setLoadMoreEnabled(true)
                    a.loadWeekUpdates()
                }
            }
        }
        // Reported to analytics for both back and refresh clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
