/*
 * Applies the results of the week-update requests, chosen by kind. A page result is used only when
 * its date equals activity.queryDate and its page equals activity.pageNum. A failure is used only
 * when its date equals queryDate. A used page advances pageNum, so date and expected page together
 * identify the one response still awaited and stale responses are ignored. The date-list branch
 * starts this cycle by selecting a date, or by clearing queryDate when no usable date remains.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import app.callbacks2.WeekUpdateSeriesPageRequest
import app.callbacks2.WeekUpdateSeriesPageResult
import app.cover.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callbacks observed by WeekUpdateActivity.
 * Kind 0: date list loaded; selects today's date, or the middle one if today is not in the list
 * Kind 1: date list request failed
 * Kind 2: a page of series loaded
 * Other: a page of series failed to load
 */
class WeekUpdateLambda(
    val activity: WeekUpdateActivity,
    val kind: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val processed = (p1 as List<WeekUpdateDateBean>)
                    .filter { it.paramDate.isNotBlank() }
                activity.weekDateAdapter.x(processed)
                if (processed.isNotEmpty()) {
                    val today = Date()
                    val formats = listOf("yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "M-d", "M/d")
                    // Today is formatted in five patterns, and the set is matched against both
                    // paramDate and date, so either field in any of these layouts can identify
                    // today.
                    val candidates = formats.map { SimpleDateFormat(it, Locale.getDefault()).format(today) }.toSet()
                    val todayIdx = processed.indexOfFirst {
                        candidates.contains(it.paramDate.trim()) ||
                        candidates.contains(it.date.trim()) ||
                        it.week.trim().equals("today", ignoreCase = true) ||
                        it.week.contains("今天")
                    }
                    // When no entry matches today, the middle one is chosen: with 7 dates, 7 / 2
                    // selects index 3.
                    activity.selectDate(if (todayIdx >= 0) todayIdx else processed.size / 2, immediate = true)
                } else {
                    activity.queryDate = ""
                    activity.weekUpdateAdapter.x(emptyList())
                }
            }
            1 -> AppUtils.showToast(activity.getString(R.string.error_request_failed_check_network))
            2 -> {
                val resp = p1 as WeekUpdateSeriesPageResult
                if (resp.date == activity.queryDate && resp.page == activity.pageNum) {
                    val pageData = resp.response
                    val rows = pageData.rows
                    val adapter = activity.weekUpdateAdapter
                    if (resp.page == 1) adapter.x(rows) else adapter.b(rows)
                    // More pages are expected only when this page had at least 20 rows and
                    // adapter.b.size is below total. For example, 20 rows with adapter.b.size 40
                    // and total 40 takes the else branch.
                    if (rows.size >= 20 && adapter.b.size < pageData.total)
                        adapter.m().g()
                    else
                        adapter.m().h(false)
                    // The next request must carry this page + 1 to pass the check above.
                    activity.pageNum = resp.page + 1
                }
            }
            else -> {
                val req = p1 as WeekUpdateSeriesPageRequest
                if (req.date == activity.queryDate) {
                    activity.weekUpdateAdapter.m().i()
                    // A failed first page empties the list, while a failed later page keeps the
                    // rows already shown.
                    if (req.page == 1) activity.weekUpdateAdapter.x(emptyList())
                }
            }
        }
    }
}
