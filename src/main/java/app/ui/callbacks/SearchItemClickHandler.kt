/*
 * Dispatches item clicks from the search page's lists by type. The four series lists (guess, hot,
 * suggestion, result) open SeriesNewDetailsActivity with the tapped series' seriesId. The history
 * list deletes a keyword in edit mode and fills it into the search box otherwise. The user list
 * opens UserInfoActivity.
 */
package app.ui.callbacks

import adapter.ItemAdapter
import android.content.Intent
import android.view.View
import app.cover.AppUtils
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity

/**
 * 搜索页各列表 item 点击（猜你喜欢/热门/历史/联想/结果/用户）。
 * @param type 0=猜你喜欢, 1=热门, 2=历史删除, 3=历史填入, 4=联想, 5=结果, 其他=用户
 */
class SearchItemClickHandler(
    val type: Int,
    val activity: SearchActivity
) : (ItemAdapter, View, Number) -> Unit {

    override fun invoke(adapter: ItemAdapter, view: View, pos: Number) {
        val a = activity
        // The position arrives as a Number and is narrowed to Int for list indexing.
        val position = pos.toInt()
        when (type) {
            0 -> {
                // Indexing with [] throws on an out-of-range position, unlike the history-delete
                // and user branches, which use getOrNull and simply return.
                val bean = a.guessAdapter.data[position] as SeriesListBean
                a.startActivity(
                    Intent(a, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", bean.seriesId)
                )
            }
            1 -> {
                val bean = a.hotAdapter.data[position] as SeriesListBean
                a.startActivity(
                    Intent(a, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", bean.seriesId)
                )
            }
            2 -> {
                // Types 2 and 3 split on isEditing: this branch acts only while editing, type 3
                // only while not.
                if (!a.historyAdapter.isEditing) return
                val keyword = a.historyAdapter.data.getOrNull(position) as String? ?: return
                // The stored list, not the adapter's copy, is edited and written back.
                val list = SearchActivity.loadHistory()
                // If the keyword is no longer stored, nothing is written or refreshed.
                if (list.remove(keyword)) {
                    // 历史关键词以 \u0001 拼接保存，清空时写入 null
                    val joined = if (list.isEmpty()) null else list.joinToString("\u0001")
                    AppUtils.putString("search_history_keywords", joined)
                    a.refreshHistory()
                    // Edit mode is left as soon as the history becomes empty.
                    if (list.isEmpty()) a.exitHistoryEdit()
                }
            }
            3 -> {
                if (a.historyAdapter.isEditing) return
                val keyword = a.historyAdapter.data[position] as String
                a.binding.searchEdit.setText(keyword)
                // Puts the cursor after the filled-in keyword.
                a.binding.searchEdit.setSelection(keyword.length)
            }
            4 -> {
                val bean = a.suggestionAdapter.data[position] as SeriesListBean
                a.startActivity(
                    Intent(a, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", bean.seriesId)
                )
            }
            5 -> {
                val bean = a.resultAdapter.data[position] as SeriesListBean
                a.startActivity(
                    Intent(a, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", bean.seriesId)
                )
            }
            else -> {
                val user = a.userAdapter.data.getOrNull(position) as FollowerUserBean? ?: return
                // Users with a non-positive userId are ignored. The ID is passed to the activity
                // as a string.
                if (user.userId > 0) {
                    a.startActivity(
                        Intent(a, UserInfoActivity::class.java)
                            .putExtra("user_id", user.userId.toString())
                    )
                }
            }
        }
    }
}
