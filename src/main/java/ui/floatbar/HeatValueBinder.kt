package ui.floatbar

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

/**
 * Binds the two labels the series cards share: the billing badge (tv_type: exclusive or free,
 * hidden for a paid series) and the heat value (tv_heat with its icon iv_heat, hidden while the
 * heat is zero). Rows whose layout has no such view are left as they are.
 */
object HeatValueBinder {

    /** Heat as a whole number: any positive heat counts at least 1, NaN, infinite or negative 0. */
    fun heatCount(heatValue: Double): Int =
        if (!heatValue.isInfinite() && !heatValue.isNaN() && heatValue > 0.0)
            heatValue.roundToInt().coerceAtLeast(1) else 0

    /**
     * A compact heat label: up to 9999 as is, then one decimal cut down in thousands (K) or
     * millions (M), e.g. 12345 gives "12.3K" and 2000000 gives "2M".
     */
    fun formatHeat(count: Int): String = when {
        count < 10_000 -> count.toString()
        count < 1_000_000 -> compact(count, 1_000) + "K"
        else -> compact(count, 1_000_000) + "M"
    }

    private fun compact(count: Int, unit: Int): String =
        BigDecimal.valueOf(count.toLong()).divide(BigDecimal.valueOf(unit.toLong()), 1, RoundingMode.DOWN)
            .stripTrailingZeros().toPlainString()

    /** Heat text and its optional icon: both shown with the count, or both hidden at zero. */
    fun bindHeat(textView: TextView?, heatValue: Double, icon: View?) {
        val count = heatCount(heatValue)
        val visibility = if (count > 0) View.VISIBLE else View.GONE
        textView?.let {
            it.text = formatHeat(count)
            it.visibility = visibility
        }
        icon?.visibility = visibility
    }

    fun bindHeat(holder: BaseViewHolder, heatValue: Double) =
        bindHeat(holder.getViewOrNull<TextView>(R.id.tv_heat), heatValue, holder.getViewOrNull<View>(R.id.iv_heat))

    fun bindHeatValue(holder: BaseViewHolder, heatValue: Double) = bindHeat(holder, heatValue)

    fun bindHeatToHolder(holder: BaseViewHolder, heatValue: Double) = bindHeat(holder, heatValue)

    fun bind(holder: BaseViewHolder, heatValue: Double) = bindHeat(holder, heatValue)

    /** The billing badge: "Exclusive" or "Free" on its background, or hidden for a paid series. */
    fun bindBilling(badge: TextView?, isUnique: Int, billingMode: Int) {
        if (badge == null) return
        when (BillingState.of(isUnique, billingMode)) {
            BillingState.UNIQUE -> {
                badge.visibility = View.VISIBLE
                badge.setText(R.string.episode_exclusive)
                badge.setBackgroundResource(R.drawable.purchase_tag)
            }
            BillingState.FREE -> {
                badge.visibility = View.VISIBLE
                badge.setText(R.string.toggle_video_free)
                badge.setBackgroundResource(R.drawable.label_bg_free)
            }
            BillingState.NONE -> badge.visibility = View.GONE
        }
    }

    fun bindBilling(holder: BaseViewHolder, isUnique: Int, billingMode: Int) =
        bindBilling(holder.getViewOrNull<TextView>(R.id.tv_type), isUnique, billingMode)

    fun bindBillingBadge(holder: BaseViewHolder, isUnique: Int, billingMode: Int) = bindBilling(holder, isUnique, billingMode)

    fun bindBillingLabel(holder: BaseViewHolder, isUnique: Int, billingMode: Int) = bindBilling(holder, isUnique, billingMode)

    fun bindBillingTag(holder: BaseViewHolder, isUnique: Int, billingMode: Int) = bindBilling(holder, isUnique, billingMode)
}
