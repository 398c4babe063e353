/*
 * Binds one sign-in day card: a day label, a points label, and one of three visual states. A
 * signed day is checked and shows a dimmed icon. An unsigned next-reward day shows the tip and
 * hides the check. Any other day gets the default look. Each state sets the same view properties,
 * so recycled holders carry nothing over from another state.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SignInDayBean

class SignInDayAdapter(layoutResId: Int, data: MutableList<SignInDayBean>?) : BaseQuickAdapter<SignInDayBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SignInDayBean) {
        // Non-positive days are shifted up by one, so day 0 is shown as 1. Positive days are shown
        // unchanged, so day 3 shows 3.
        val label = if (item.day > 0) item.day else item.day + 1
        holder.setText(2131297632, context.getString(R.string.stv_signin_day, label))
        holder.setText(2131297755, context.getString(R.string.stv_signin_points, item.points))

        val cardView = holder.getView<View>(2131296657)
        val dayView = holder.getView<TextView>(2131297632)
        val pointsView = holder.getView<TextView>(2131297755)
        val iconView = holder.getView<ImageView>(2131296772)
        val checkView = holder.getView<ImageView>(2131296872)
        val tipView = holder.getView<View>(2131297962)

        // A signed day never counts as the big reward, even when isNextReward is true, because
        // signed is checked first below.
        val isBigReward = !item.signed && item.isNextReward
        when {
            item.signed -> {
                cardView.setBackgroundResource(R.drawable.bg_signin_day_done)
                tipView.visibility = View.GONE
                checkView.visibility = View.VISIBLE
                // Only the signed and default states set a check image; the big-reward state hides
                // the check instead.
                checkView.setImageResource(2131689759)
                pointsView.visibility = View.VISIBLE
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                dayView.setTextColor(ContextCompat.getColor(context, R.color.color_FFF6E7))
                pointsView.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                iconView.alpha = 0.7f
            }
            isBigReward -> {
                cardView.setBackgroundResource(R.drawable.bg_signin_day_big)
                tipView.visibility = View.VISIBLE
                checkView.visibility = View.GONE
                pointsView.visibility = View.VISIBLE
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                dayView.setTextColor(ContextCompat.getColor(context, R.color.color_2A8367))
                pointsView.setTextColor(ContextCompat.getColor(context, 2131035757))
                iconView.alpha = 1f
            }
            else -> {
                cardView.setBackgroundResource(R.drawable.bg_signin_day_default)
                tipView.visibility = View.GONE
                checkView.visibility = View.VISIBLE
                checkView.setImageResource(2131689762)
                pointsView.visibility = View.VISIBLE
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                dayView.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                pointsView.setTextColor(ContextCompat.getColor(context, 2131035757))
                iconView.alpha = 1f
            }
        }
    }
}
