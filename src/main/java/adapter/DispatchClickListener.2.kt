package adapter

import androidx.appcompat.widget.p_2

import app.cover.AppUtils
import app.ui.callbacks.MultiActionLambda
import ui.floatbar.HeatValueBinder
import ui.floatbar.RecentPlayInfo

/**
 * One listener serves several click sites. The kind value picks how first, second and third are
 * cast, so each construction site must pass them in the order its branch expects.
 */
class DispatchClickListener(val first: Any, val second: Any, val third: Any, val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val binding = second as p_2
                val function = third as Function1<*, *>
                // The dismissal key includes the stored user id, so each account keeps its own
                // dismissed entry.
                AppUtils.putPref("home_manju_recent_play_dismissed_" + AppUtils.getPref("useId"), (first as RecentPlayInfo).id)
                HeatValueBinder.current = null
                HeatValueBinder.bind(binding, null, function as MultiActionLambda)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            else -> {
                val holder = first as GiftViewHolder
                val gridAdapter = second as GiftGridAdapter
                val popup = third as SeriesRewardPopup
                val position = holder.bindingAdapterPosition
                if (position == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val absoluteIndex = gridAdapter.pageOffset + position
                // The click is ignored while the popup is loading or submitting, when the index
                // falls outside gifts, or when that gift is already selected.
                if (!popup.loading && !popup.submitting && absoluteIndex >= 0 && absoluteIndex < popup.gifts.size && absoluteIndex != popup.pageIndex) {
                    val previousPage = popup.pageIndex
                    popup.pageIndex = absoluteIndex
                    // Every change of selection replaces requestId with a new random value.
                    popup.requestId = UUID.randomUUID().toString()
                    if (SeriesRewardPopup.hasPagedGifts(popup)) {
                        // Paged layout shows 10 gifts per page
                        val previousPosition = previousPage / 10
                        // With 10 gifts per page, gift 23 is on page 2. When the old and new gifts
                        // share a page, that page is redrawn only once.
                        popup.pagedAdapter.notifyItemChanged(previousPosition)
                        val currentPosition = popup.pageIndex / 10
                        if (previousPosition != currentPosition) {
                            popup.pagedAdapter.notifyItemChanged(currentPosition)
                        }
                    } else {
                        // Both the old and the new selected rows are redrawn, using their gift
                        // indices.
                        gridAdapter.notifyItemChanged(previousPage)
                        gridAdapter.notifyItemChanged(popup.pageIndex)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
