/*
 * Renders one report-reason row. The label's background and text color switch between a
 * highlighted and a plain style according to the choice's selected flag.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentReportChoice

class CommentReportChoiceAdapter(layoutResId: Int, data: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Any) {
        // The adapter's list is typed as Any, so every item must be a CommentReportChoice or this
        // cast throws.
        val choice = item as CommentReportChoice
        helper.setText(R.id.tv_choice, choice.label)
        // The background and the text color below are chosen by the same flag, so they always
        // change together.
        helper.setBackgroundResource(R.id.tv_choice, if (choice.selected) R.drawable.bg_10dp_corner_2855cb_stroke else R.drawable.bg_10dp_f6f6f6)
        helper.setTextColor(
            R.id.tv_choice,
            ContextCompat.getColor(context, if (choice.selected) R.color.c_2855CB else R.color.color_292929)
        )
    }
}
