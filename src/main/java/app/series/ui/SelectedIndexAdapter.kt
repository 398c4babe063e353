/*
 * Lists integer track values with labels from VideoTrackUtils. The marker shows for the item whose
 * value, not position, equals selectedIndex, which is fixed for the adapter's lifetime.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.ui.helper.VideoTrackUtils

class SelectedIndexAdapter(val selectedIndex: Int) : BaseQuickAdapter<Int, BaseViewHolder>(2131493138, null) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setText(
            2131297705,
            VideoTrackUtils.getTrackLabel(context, item)
        )
        holder.getView<View>(2131296861).visibility = (if (item == selectedIndex) View.VISIBLE else View.GONE)
    }
}
