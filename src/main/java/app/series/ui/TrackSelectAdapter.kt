/*
 * Lists player tracks as clarity options. Each track is labeled by its position in the adapter
 * data, and the one whose position equals the `selectedTrackIndex` passed at construction gets the
 * highlighted stroke, fill and text colors.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import com.aliyun.player.nativeclass.TrackInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import adapter.ItemAdapter
import com.talvatro.tianju.ui.helper.VideoTrackUtils

class TrackSelectAdapter(val selectedTrackIndex: Int) :
    ItemAdapter(R.layout.item_select_clarity, null) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val trackInfo = item as TrackInfo?
        val textView = helper.getView<SuperTextView>(R.id.label_view)
        // The position comes from `indexOf`, so equal tracks share the first match's index. A null
        // item or an empty list gives -1, which counts as selected only if `selectedTrackIndex` is
        // also -1.
        val trackIndex = if (trackInfo != null && !data.isEmpty()) data.indexOf(trackInfo) else -1
        val label: String? = VideoTrackUtils.getTrackLabel(context, trackIndex)
        textView.setText(label)
        if (trackIndex == selectedTrackIndex) {
            textView.strokeColor = ContextCompat.getColor(context, R.color.track_selected)
            textView.postInvalidate()
            textView.setSolid(ContextCompat.getColor(context, R.color.bg_white))
            textView.setTextColor(ContextCompat.getColor(context, R.color.track_selected))
        } else {
            textView.strokeColor = ContextCompat.getColor(context, R.color.bg_tag)
            textView.postInvalidate()
            textView.setSolid(ContextCompat.getColor(context, R.color.bg_tag))
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_black2))
        }
    }
}
