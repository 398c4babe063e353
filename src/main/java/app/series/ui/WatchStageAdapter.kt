/*
 * Binds watch reward stages in one of three looks. Completed stages are faded. The first
 * incomplete stage is active and gets an extra highlighted note. Later incomplete stages show only
 * their watch target.
 */
package app.series.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WatchStagesBean

class WatchStageAdapter(layoutResId: Int, data: List<*>?) : ItemAdapter(layoutResId, data as MutableList<Any>?) {
    override fun convert(holder: BaseViewHolder, o: Any) {
        val data = o as WatchStagesBean
        // the first stage that is not completed yet is the one in progress
        val firstActive = this.data.indexOfFirst { !(it as WatchStagesBean).isComplete }
        val isActive = !data.isComplete && holder.bindingAdapterPosition == firstActive

        holder.getView<View>(R.id.reward_container).background =
            GradientDrawable().apply {
                // The same color both ways, but translucent for completed stages; the literal
                // 0xFFFFF7E8 is above Int range, so it is a Long and needs toInt.
                setColor(if (data.isComplete) 0x4DFFF7E8 else 0xFFFFF7E8.toInt())
                // 9 dp converted to pixels, for example 27 px at density 3.
                cornerRadius = 9f * context.resources.displayMetrics.density
            }

        holder.getView<ImageView>(R.id.icon).alpha =
            if (data.isComplete) 0.3f else 1f

        holder.getView<TextView>(R.id.points).apply {
            text = context.getString(R.string.finish_given_chintz, data.pointsNum)
            setTextColor(if (data.isComplete) 0xFFFFCF8B.toInt() else 0xFFFF9A2E.toInt())
        }

        holder.getView<TextView>(R.id.condition).text = when {
            data.isComplete -> context.getString(R.string.is_completed)
            isActive -> {
                val stagePart = context.getString(R.string.watch_behavior, data.targetSeconds)
                val doneToday = context.getString(R.string.tasks_completed_already)
                // The span starts after the joining space: with a 10-character stagePart it covers
                // index 11 to the end, so only doneToday is colored.
                SpannableString("$stagePart $doneToday").apply {
                    setSpan(
                        ForegroundColorSpan(Color.rgb(0xFF, 0x9A, 0x2E)),
                        stagePart.length + 1, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
            else -> context.getString(R.string.watch_behavior, data.targetSeconds)
        }
    }
}
