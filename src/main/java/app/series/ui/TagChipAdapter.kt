/*
 * Shows a list of strings as small rounded chips built entirely in code. The highlighted flag,
 * fixed at construction, picks one text/background color pair for every chip. Each holder wraps a
 * single TextView, and binding only sets its text from items.
 */
package app.series.ui

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import app.reward.ui.RewardUserRowBinder as Dimens

/** 以圆角小标签展示文本列表的适配器。 */
class TagChipAdapter(
    val highlighted: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Source for both the item count and each chip's text; positions index straight into it.
     */
    var items: List<String> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The chip@ label lets the nested apply blocks reach the TextView as this@chip instead of
        // the LayoutParams or drawable they are configuring.
        val chip = TextView(parent.context).apply chip@{
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.dpToPx(this, 18)).apply {
                marginEnd = Dimens.dpToPx(this@chip, 4)
            }
            setPadding(Dimens.dpToPx(this, 6), 0, Dimens.dpToPx(this, 6), 0)
            textSize = 10f
            gravity = Gravity.CENTER
            includeFontPadding = false
            // Highlighted chips get white text on red_dark; otherwise color_app_middle_light on
            // bg_tag_bottom.
            val textColorRes = if (highlighted) R.color.white else R.color.color_app_middle_light
            val bgColorRes = if (highlighted) R.color.red_dark else R.color.bg_tag_bottom
            setTextColor(context.getColor(textColorRes))
            background = GradientDrawable().apply {
                cornerRadius = Dimens.dpToPx(this@chip, 4).toFloat()
                setColor(context.getColor(bgColorRes))
            }
        }
        return ChipViewHolder(chip)
    }

    /**
     * The cast assumes the holder's itemView is the TextView chip built in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position]
    }
}
