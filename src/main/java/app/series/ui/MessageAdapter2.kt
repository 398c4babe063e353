/*
 * Binds one MyMessageBean. It parses targetExtra through parseNotificationExtra, picks an icon from the
 * audit status, and splits the content into an optional heading line and a body. The body is
 * coloured by audit outcome, and the creation time is shown formatted.
 */
package app.series.ui

import adapter.ItemAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import helpers.parseNotificationExtra
import com.chad.library.adapter.base.module.LoadMoreModule

class MessageAdapter2(layoutResId: Int, data: MutableList<Any>?) : ItemAdapter(layoutResId, data), LoadMoreModule {

    // The row's View details link opens the notice's target (CreatorNotificationClickHandler).
    init { addChildClickViewIds(R.id.tv_item_draft_open) }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val t = item as MyMessageBean
        val extra = parseNotificationExtra(t.targetExtra)

        helper.setText(2131297840, t.title)
        val icon = helper.getView<ImageView>(2131296873)
        icon.setImageResource(
            when (extra.auditStatus) {
                1 -> 2131689509
                2 -> 2131689510
                else -> {
                    // Lowercasing the joined text makes the "revenue" match case-insensitive.
                    val key = (t.title + " " + t.targetType).lowercase()
                    if (key.contains("分账") || key.contains("收益") || key.contains("revenue"))
                        2131689511
                    else
                        2131689509
                }
            }
        )

        // Only fully empty lines are removed. For example, "A\n\nB\nC" gives ["A","B","C"], so "A"
        // goes to the first view and "B\nC" to the second.
        val lines = t.content.lines().filter { it.isNotEmpty() }
        val provinceView = helper.getView<TextView>(2131297597)
        val cityView = helper.getView<TextView>(2131297595)
        val city = if (lines.size > 1) {
            provinceView.visibility = View.VISIBLE
            provinceView.text = lines.first()
            lines.drop(1).joinToString("\n")
        } else {
            provinceView.visibility = View.GONE
            // Empty content leaves no lines, so the raw content is used as is.
            lines.firstOrNull() ?: t.content
        }
        cityView.text = city
        // Only status 2 picks the first colour. Every other status, including 1, picks the second.
        val isSuccess = extra.auditStatus == 2
        val cityColorRes = when (isSuccess) {
            true -> 2131034405
            false -> 2131034402
        }
        cityView.setTextColor(ContextCompat.getColor(context, cityColorRes))

        helper.setText(2131297861, AppUtils.formatTime(t.createTime))

        val extraRaw = extra.seriesId.orEmpty()
        // This text is written only when the target is non-blank and the status is not 2.
        // Otherwise the view is cleared in this bind.
        if (extraRaw.isNotBlank() && extra.auditStatus != 2) {
            helper.setText(2131297562, context.getString(2131886396))

        } else {
            helper.setText(2131297562, "")
        }


    }


}
