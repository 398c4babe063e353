/*
 * Item-click handler for the search screen's lists, with the id choosing which list the position
 * refers to. Series items from the guess, hot, suggestion and result lists open the series details
 * screen with their series id. History items either fill the search box or, in delete mode, are
 * removed from the stored history. User items open the user profile. The position is always looked
 * up in the activity's own adapter, not in the adapter argument.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity
import adapter.ItemAdapter
import app.cover.AppUtils

class SearchClickLambda(
    private val id: Int,
    private val activity: SearchActivity
) : (ItemAdapter, View, Int) -> Unit {
    override fun invoke(adapter: ItemAdapter, view: View, position: Int) {
        when (id) {
            0 -> {
                // The item is cast to SeriesListBean, and get throws if the position is out of
                // range.
                val series = (activity.guessAdapter.data.get(position) as SeriesListBean)
                activity.startActivity(
                    Intent(activity, SeriesNewDetailsActivity::class.java).putExtra(
                        "seriesId",
                        series.seriesId
                    ) as Intent?
                )
            }

            1 -> {
                val series = activity.hotAdapter.data.get(position) as SeriesListBean
                activity.startActivity(
                    Intent(activity, SeriesNewDetailsActivity::class.java).putExtra(
                        "seriesId",
                        series.seriesId
                    ) as Intent?
                )
            }

            2 -> {
                // In delete mode a tap removes the keyword, and getOrNull makes an out-of-range
                // position do nothing.
                if (activity.historyAdapter.showLabel) {
                    val orNull = activity.historyAdapter
                        .data.getOrNull(position) as String?
                    if (orNull != null) {
                        // History is reloaded from storage and is written back only when the
                        // keyword was actually found and removed.
                        val searchHistory = SearchActivity.loadSearchHistory()
                        if (searchHistory.remove(orNull)) {
                            AppUtils.putString(
                                "search_history_keywords",
                                if (searchHistory.isEmpty()) {
                                    null
                                } else {
                                    searchHistory.joinToString("\u0001")
                                }
                            )
                            // The list is redrawn after saving. Removing the last keyword also
                            // leaves edit mode.
                            activity.refreshHistory()
                            if (searchHistory.isEmpty()) {
                                activity.exitHistoryEditMode()
                            }
                        }
                    }
                }
            }

            3 -> {
                // Outside delete mode, a tap copies the keyword into the search box and puts the
                // cursor at its end.
                if (!activity.historyAdapter.showLabel) {
                    val keyword = activity.historyAdapter
                        .data.get(position) as String
                    activity.binding.etSearch.setText(keyword as CharSequence?)
                    activity.binding.etSearch.setSelection(keyword.length)
                }
            }

            4 -> {
                val suggestion = activity.suggestionAdapter.data.get(position) as SeriesListBean
                activity.startActivity(
                    Intent(activity, SeriesNewDetailsActivity::class.java).putExtra(
                        "seriesId",
                        suggestion.seriesId
                    ) as Intent?
                )
            }

            5 -> {
                val result = activity.resultAdapter.data.get(position) as SeriesListBean
                activity.startActivity(
                    Intent(activity, SeriesNewDetailsActivity::class.java).putExtra(
                        "seriesId",
                        result.seriesId
                    ) as Intent?
                )
            }

            else -> {
                // The user id is sent as a string extra. Missing users and users whose id is not
                // positive are ignored.
                val user = (activity.userAdapter.data.getOrNull(position) as FollowerUserBean?)
                if (user != null && user.userId > 0L) {
                    activity.startActivity(
                        Intent(activity, UserInfoActivity::class.java).putExtra(
                            "user_id",
                            user.userId.toString()
                        ) as Intent?
                    )
                }
            }
        }
    }
}
