/*
 * Turns a click on a list row or cell into the matching adapter or popup update. The kind value
 * picks the branch, and that branch casts first, second and third to the types it needs. Each
 * branch reads the holder's adapter position when the click happens, not a position saved at bind
 * time. It returns early when the row is no longer bound. Every path, early or not, ends with the
 * analytics click track.
 */
package adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.provider.BaseItemProvider
import app.series.ui.LocaleOption
import app.series.ui.SeriesRewardAdapter
import app.series.ui.TitleImageViewHolder
import app.ui.callback.GiftGridAdapter
import app.ui.callback.GiftViewHolder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

import java.util.UUID

/**
 * One listener serves several click sites. This version's screens build kinds 2 (a reward locale
 * row) and 4 (a gift cell); kind 3, the other version's recent-play card close, stands in
 * DispatchClickListener.2.kt, kept out of the build. The kind value picks
 * how first, second and third are cast, so each construction site must pass them in the order its
 * branch expects.
 */
class DispatchClickListener(val first: Any, val second: Any, val third: Any, val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = first as BaseViewHolder
                val adapter = second as ItemAdapter
                val provider = third as BaseItemProvider<Any>
                val bindingAdapterPosition = holder.bindingAdapterPosition
                // -1 is RecyclerView.NO_POSITION, seen when the row was removed or is mid-layout;
                // the click is still tracked but nothing is dispatched.
                if (bindingAdapterPosition == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Data indexes leave out the header row: with a header, adapter position 4 maps to
                // data item 3.
                val itemPosition = bindingAdapterPosition - if (adapter.hasHeaderLayout()) 1 else 0
                provider.onChildClick(holder, view, adapter.data[itemPosition], itemPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            1 -> {
                val ref = first as Ref.BooleanRef
                val function = second as Function0<*>
                val checkView = third as ImageView
                // The shared flag is flipped before the icon is picked, so the image and the
                // callback both see the new state.
                ref.element = !ref.element
                checkView.setImageResource(if (ref.element) 2131689620 else 2131689621)
                function.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            2 -> {
                val adapter = first as SeriesRewardAdapter
                val option = second as LocaleOption
                val holder = third as TitleImageViewHolder
                // The previously selected row is found before selectedValue is overwritten, so it
                // can be redrawn as unselected; this lookup needs selectedValue set whenever items
                // is non-empty.
                val index = adapter.items.indexOfFirst { SeriesRewardAdapter.sameValue((it as LocaleOption).value, adapter.selectedValue!!) }
                adapter.selectedValue = option.value
                if (index >= 0) {
                    adapter.notifyItemChanged(index)
                }
                // With the old selection at index 3 and a click on row 5, rows 3 and 5 are both
                // redrawn; clicking the row that is already selected redraws it twice.
                val bindingAdapterPosition2 = holder.bindingAdapterPosition
                if (bindingAdapterPosition2 != -1) {
                    adapter.notifyItemChanged(bindingAdapterPosition2)
                }
                // The callback runs only after both rows are refreshed, and is skipped when
                // onSelected is null.
                adapter.onSelected?.invoke(option)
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
                // pageOffset turns the cell's position into an index into popup.gifts: offset 10
                // and position 3 give 13.
                val absoluteIndex = gridAdapter.pageOffset + position
                // The click is ignored while the popup is loading or submitting, when the index
                // falls outside gifts, or when it is already the current one.
                if (!popup.loading && !popup.submitting && absoluteIndex >= 0 && absoluteIndex < popup.gifts.size && absoluteIndex != popup.pageIndex) {
                    val previousPage = popup.pageIndex
                    popup.pageIndex = absoluteIndex
                    // Each accepted change gets a fresh random requestId.
                    popup.requestId = UUID.randomUUID().toString()
                    if (popup.paged) {
                        // Paged layout shows 10 gifts per page
                        val previousPosition = previousPage / 10
                        popup.pagedAdapter.notifyItemChanged(previousPosition)
                        // Only page rows are redrawn: moving from 7 to 13 refreshes rows 0 and 1,
                        // while 12 to 15 both fall on row 1, so that row is notified once.
                        val currentPosition = popup.pageIndex / 10
                        if (previousPosition != currentPosition) {
                            popup.pagedAdapter.notifyItemChanged(currentPosition)
                        }
                    } else {
                        // Without paging, the old and new indexes are redrawn directly in the grid
                        // adapter.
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
