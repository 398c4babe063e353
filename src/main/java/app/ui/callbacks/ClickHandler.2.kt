package app.ui.callbacks

import android.view.View
import adapter.ItemAdapter
import app.cover.AppUtils
import app.cover.LoginManager
import app.home.BingeListFragment
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * The other half of ClickHandler: the kind that only BingeListFragment builds, a fragment of another
 * version that nothing creates (its loads take parameters this app's API does not have).
 */
class ClickHandler(val target: Any, val kind: Int) {
    fun invoke(adapter: ItemAdapter, view: View, position: Int) {
        when (kind) {
            21 -> { // BingeListFragment: open the series and clear its flag locally
                val fragment = target as BingeListFragment
                val item = fragment.adapter.data.getOrNull(position) as SeriesListBean? ?: return
                // Taps are ignored when the series id is blank or the fragment's userId differs
                // from the stored "useId" preference.
                if (item.seriesId.isBlank() || fragment.userId != AppUtils.getStringPref("useId")) return
                fragment.startActivity(android.content.Intent(fragment.baseActivity(), SeriesNewDetailsActivity::class.java)
                    .putExtra("seriesId", item.seriesId))
                // Navigation has already started at this point. The local flag is only cleared
                // when requireLogin passes.
                if (LoginManager.requireLogin()) {
                    // Both lists get a copy with isFollowing set to false, so the fragment list
                    // and the adapter list stay in step. The first is replaced by a mapped list
                    // and the second by an indexed assignment.
                    fragment.items = fragment.items.map { if (it.seriesId == item.seriesId) it.copy(hasUpdate = false) else it }
                    val updated = item.copy(hasUpdate = false)
                    val seriesAdapter = fragment.adapter
                    val adapterItems = seriesAdapter.data
                    // The indexed write is skipped when the adapter list is shorter than position,
                    // leaving fragment.items updated alone.
                    if (position < adapterItems.size) {
                        adapterItems[position] = updated
                        // With a header layout the adapter row is one past the data index, so data
                        // position 3 redraws adapter row 4.
                        seriesAdapter.notifyItemChanged((if (seriesAdapter.hasHeaderLayout()) 1 else 0) + position)
                    }
                }
            }
        }
    }
}
