/*
 * Binds a mixed list of points records and sign-in tasks into one row layout, choosing what to
 * show by each item's runtime type in onBindViewHolder. setItems swaps the whole list and redraws
 * every row, since no diff is computed. Both row kinds share the same views, and a recycled row
 * can move between kinds, so each branch sets the description, time, amount text, amount colour
 * and click listener again. Only task rows react to a tap, by passing their task to onTaskClick.
 */
package w4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PointsDetailBean
import com.talvatro.tianju.network.bean.SignInTaskBean

/**
 * The sign-in screen's reward list: one row per points record (what was earned or spent, when, and
 * the signed amount). A row that holds a sign-in task hands the task to [onTaskClick] when tapped.
 */
class RewardListAdapter(private val onTaskClick: (Any?) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {

    var items: List<Any> = emptyList()
        private set

    /**
     * A null list is treated as empty, so the list then shows no rows.
     */
    fun setItems(list: List<Any>?) {
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_points_flow, parent, false))

    /**
     * Items of any other type fall through the when and set nothing on the row.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val context = holder.itemView.context
        when (val item = items[position]) {
            is PointsDetailBean -> {
                holder.setText(R.id.tv_record_desc, item.description.orEmpty())
                // A missing or blank createTime shows the account_no_data string instead of a
                // formatted time.
                holder.setText(
                    R.id.tv_record_time,
                    item.createTime?.takeIf { it.isNotBlank() }?.let { AppUtils.formatIsoTime(context, it) }
                        ?: context.getString(R.string.account_no_data)
                )
                // Earned points show with a plus sign; spent ones keep their own minus sign.
                val earned = item.changeAmount > 0
                // For example 5 shows "+5" in green, -3 shows "-3" in red, and 0 shows "0" in red,
                // because zero does not count as earned.
                holder.setText(R.id.tv_record_amount, if (earned) "+${item.changeAmount}" else item.changeAmount.toString())
                holder.setTextColor(
                    R.id.tv_record_amount,
                    ContextCompat.getColor(context, if (earned) R.color.color_00AE62 else R.color.color_E83754)
                )
                // Removes a listener a recycled task row may have left, so tapping a points record
                // does nothing.
                holder.itemView.setOnClickListener(null)
            }
            is SignInTaskBean -> {
                holder.setText(R.id.tv_record_desc, item.taskName)
                holder.setText(R.id.tv_record_time, item.description.orEmpty())
                // Task points always show with a plus sign and in the earned colour.
                holder.setText(R.id.tv_record_amount, "+${item.pointsNum}")
                holder.setTextColor(R.id.tv_record_amount, ContextCompat.getColor(context, R.color.color_00AE62))
                holder.itemView.setOnClickListener { onTaskClick(item) }
            }
        }
    }
}
