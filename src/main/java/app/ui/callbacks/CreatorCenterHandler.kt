/*
 * Applies results delivered to the creator center, and the constructor's type says which payload
 * p1 holds. Type 0 fills the revenue summary, and type 1 rebuilds the data-scope tab row. Types 2
 * and 3 handle revenue pages, type 4 handles user info, and any other type handles record pages.
 * The scope list starts the revenue chain: once a usable scope is chosen, it calls
 * loadRevenue(true), whose pages arrive as type 2. The first non-blank userId from type 4 starts
 * records loading, whose pages arrive here under the other types. State shared with the activity
 * includes loading, revenuePageNum, revenueHasMore, selectedScopeIndex, pageNum and userId.
 */
package app.ui.callbacks

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import app.cover.ImageLoader

class CreatorCenterHandler(
    val activity: CreatorCenterActivity,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val revenue = p1 as RevenueDataBean
                activity.revenueBinding.statusText.text = revenue.todayRevenue
                (activity.revenueBinding.userInfo as TextView).text = revenue.yesterdayRevenue
                activity.revenueBinding.addressText.text = revenue.totalRevenue
            }
            1 -> {
                val scopes = p1 as List<CreatorDataScopeBean>
                activity.dataScopes = scopes
                // Old tabs leave both the container and tabViews, so tabViews stays index-aligned
                // with scopes. Each tab's IndexedClickListener carries its position i.
                (activity.revenueBinding.headerView as LinearLayout).removeAllViews()
                activity.tabViews.clear()
                val hPad = activity.resources.getDimensionPixelSize(R.dimen.item_list_margin)
                val vPad = activity.resources.getDimensionPixelSize(R.dimen.item_list_margin)
                for ((i, scope) in scopes.withIndex()) {
                    val tv = TextView(activity)
                    tv.text = scope.name ?: ""
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimension(R.dimen.text_size_list_left))
                    tv.setPadding(hPad, vPad, hPad, vPad)
                    tv.setOnClickListener(IndexedClickListener(i, 0, activity))
                    (activity.revenueBinding.headerView as LinearLayout).addView(tv)
                    activity.tabViews.add(tv)
                }
                if (scopes.isNotEmpty()) {
                    // A saved index beyond the new list, e.g. 5 with three scopes, is reset to 0
                    // before the search.
                    if (activity.selectedScopeIndex >= scopes.size) activity.selectedScopeIndex = 0

                    // Advance to the first scope that has both a start and an end time.
                    while (activity.selectedScopeIndex < scopes.size) {
                        val s = scopes[activity.selectedScopeIndex]
                        val start = s.startTime?.trim() ?: ""
                        val end = s.endTime?.trim() ?: ""
                        if (start.isNotBlank() && end.isNotBlank()) break
                        activity.selectedScopeIndex++
                    }

                    // Example: with two scopes that both lack times, the loop pushes the index to
                    // 2, equal to the size. It wraps to 0, the revenue adapter gets an empty list,
                    // and no revenue request is made.
                    if (activity.selectedScopeIndex >= scopes.size) {
                        activity.selectedScopeIndex = 0
                        activity.revenueAdapter.setList(emptyList())
                        activity.updateTabs()
                    } else {
                        activity.updateTabs()
                        activity.loadRevenue(true)
                    }
                } else {
                    // With no scopes the tab row stays empty and no revenue is requested.
                    activity.revenueAdapter.setList(emptyList())
                }
            }
            2 -> {
                val page = p1 as BasePageResponse<*>
                // Clearing loading here lets the scroll callback ask for the next page.
                activity.loading = false

                // Page 1 replaces the list and later pages are appended.
                if (activity.revenuePageNum == 1) {
                    activity.revenueAdapter.setList(page.rows.filterNotNull())
                } else {
                    activity.revenueAdapter.addData(page.rows.filterNotNull())
                }

                // A full page means more may exist: with revenuePageSize 20, 20 rows keeps paging
                // on and 19 stops it. revenuePageNum then names the next page to request.
                activity.revenueHasMore = page.rows.size >= activity.revenuePageSize
                activity.revenuePageNum += 1
            }
            3 -> {
                // Only resets loading. revenueHasMore and revenuePageNum stay as they were, so a
                // later scroll asks for the same page again.
                activity.loading = false
            }
            4 -> {
                val info = p1 as UserInfoBean
                // The previous id is kept to detect the first time a non-blank userId arrives.
                val previousUserId = activity.userId
                activity.userId = info.userId ?: ""

                activity.binding.nicknameText.text = info.nickname
                ImageLoader.loadImage(activity, activity.binding.ivAvatar, info.avatar)

                activity.binding.fansCountText.text = info.fansCount.toString()
                activity.binding.playCountText.text = info.playNumCount.toString()
                activity.binding.workCountText.text = info.workNum.toString()
                activity.binding.commentCountText.text = info.commentNumCount.toString()

                val balance = info.commissionBalance
                info.commissionCount
                // A null or whitespace-only balance shows as "0", and the same text fills both
                // phoneText and bodyView.
                var display = balance?.trim() ?: ""
                if (display.isEmpty()) {
                    display = "0"
                }

                activity.revenueBinding.phoneText.text = display
                (activity.revenueBinding.bodyView as TextView).text = display
                activity.revenueBinding.hintText.text = "0"

                // Records load only on the blank-to-non-blank change, so later user info updates
                // don't restart the records list.
                if (previousUserId.isBlank() && activity.userId.isNotBlank()) {
                    activity.loadRecords(true)
                }
            }
            else -> {
                val page = p1 as BasePageResponse<*>
                // Record pages that arrive while showingRecords is false are dropped, and pageNum
                // is not advanced.
                if (activity.showingRecords) {
                    activity.binding.refreshLayout.setRefreshing(false)
                    if (activity.pageNum == 1) {
                        activity.dataAdapter.setList(page.rows.filterIsInstance<SeriesListBean>())
                    } else {
                        activity.dataAdapter.addData(page.rows.filterIsInstance<SeriesListBean>())
                    }
                    // A short page, e.g. 7 rows with pageSize 10, ends loading more, while a full
                    // page completes this load.
                    if (page.rows.size < activity.pageSize) {
                        activity.dataAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.dataAdapter.loadMoreModule.loadMoreComplete()
                    }
                    activity.pageNum += 1
                }
            }
        }
    }
}
