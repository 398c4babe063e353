/*
 * Binds daily sign-in task rows: title, description with optional points, icon, a highlighted
 * progress line, an optional horizontal list of watch stages, and a button that calls onGoClick.
 * Progress comes from the minutes parsed out of the task name. When the task has a stage list, the
 * count of completed stages replaces it. Completion, and with it the button's look and enabled
 * state, follows the stages when any exist and the task's own flag otherwise.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SignInTaskBean

/**
 * 签到「每日任务」列表：展示任务图标、标题、描述、进度以及去完成按钮。
 */
class SignInTaskAdapter(
    val onGoClick: (SignInTaskBean) -> Unit,
) : BaseQuickAdapter<SignInTaskBean, BaseViewHolder>(R.layout.item_sign_in_task, null) {

    override fun convert(holder: BaseViewHolder, item: SignInTaskBean) {
        val task = item
        val icon = holder.getView<ImageView>(R.id.iv_game_icon)
        val tvProgress = holder.getView<TextView>(R.id.tv_title)
        val tvTips = holder.getView<TextView>(R.id.tv_progress_label)
        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        val tvAction = holder.getView<TextView>(R.id.tv_go)
        val rvStages = holder.getView<RecyclerView>(R.id.rv_stage)

        val stages = task.watchStages

        tvProgress.text = task.taskName
        var desc = (task.description ?: "").trim()
        // Points are added to the description only when positive.
        if (task.pointsNum > 0) {
            desc = context.getString(R.string.sign_in_task_desc_points, desc, task.pointsNum)
        }
        tvDesc.text = desc

        ImageLoader.instance.loadImage(context, icon, task.iconUrl)

        val stageList = stages
        // Takes the number in front of the 分钟 suffix in the task name; no match, a non-number or
        // zero leaves it null.
        val targetMinutes = minutePattern.find(task.taskName)?.groupValues?.getOrNull(1)?.toIntOrNull()?.takeIf { it > 0 }
        if (targetMinutes != null && !task.isComplete) {
            // Watch time is clamped, so 45 watched against a 30-minute target shows 30 of 30.
            setProgressText(tvTips, task.todayWatchTime.coerceIn(0, targetMinutes), targetMinutes)
        } else {
            tvTips.isVisible = false
        }

        // A non-null stage list, even an empty one, replaces the description with the stage row.
        rvStages.isVisible = stageList != null
        tvDesc.isVisible = stageList == null

        // The emptiness check matters because all on an empty list is true; an empty or null list
        // falls back to task.isComplete.
        val taskCompleted = if (!stageList.isNullOrEmpty()) {
            stageList.all { it.isComplete }
        } else {
            task.isComplete
        }

        if (stageList != null) {
            // The nested adapter and its horizontal layout manager are created once per row view
            // and reused when the row is rebound.
            val adapter = (rvStages.adapter as? WatchStageAdapter)
                ?: WatchStageAdapter(R.layout.item_sign_in_watch_stage, null).also {
                    rvStages.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rvStages.adapter = it
                }

            adapter.setList(stageList)

            val completed = stageList.count { it.isComplete }
            // This runs after the minute-based text, so a stage count such as 2 of 5 overwrites
            // it; an empty list gives 0 of 0.
            setProgressText(tvTips, completed, stageList.size)
        }

        if (taskCompleted) {
            tvAction.setText(R.string.sign_in_task_completed)
            tvAction.setBackgroundResource(R.drawable.shape_completed_bg)
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.color_white_FF))
            tvAction.isEnabled = false
            // The listener is dropped so a completed row no longer fires onGoClick for a task from
            // an earlier binding.
            tvAction.setOnClickListener(null)
        } else {
            tvAction.setText(R.string.sign_in_task_go_to_complete)
            tvAction.setBackgroundResource(R.drawable.shape_un_completed_normal)
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.color_theme))
            tvAction.isEnabled = true
            tvAction.setOnClickListener { onGoClick(task) }
        }
    }

    private fun setProgressText(
        tvProgress: TextView,
        completed: Int,
        total: Int,
    ) {
        val content = context.getString(R.string.sign_in_task_progress, completed, total)
        // Only the first occurrence of the completed number is colored. If the formatted text
        // lacks it, no span is added.
        val begin = content.indexOf(completed.toString())
        val spannable = SpannableString(content).apply {
            if (begin >= 0) {
                val color = ContextCompat.getColor(context, R.color.color_progress_highlight)
                setSpan(
                    ForegroundColorSpan(color),
                    begin,
                    begin + completed.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        tvProgress.text = spannable
        tvProgress.isVisible = true
    }

    companion object {
        private val minutePattern = Regex("""(\d+)\s*分钟""")
    }
}
