/*
 * Packs several unrelated one-argument callbacks into one function type, and each invoke call
 * picks its behaviour by caseIndex. The companion holds one shared instance per case, so callers
 * pass those fields instead of building new objects. Every case casts its argument to the type it
 * expects and throws ClassCastException if it gets anything else.
 */
package app.ui.callbacks

import android.widget.EditText
import com.talvatro.tianju.network.bean.SeriesListBean
import app.cover.AppUtils
import app.series.ui.CreatorRewardSeriesOption
import app.home.HomeMessageFragment
import app.home.CreatorCenterFragment
import app.home.HomeFragment
import app.home.FragmentPagerHost

public class ActionLambda(@JvmField public val caseIndex: Int) : (Any?) -> Any? {

    public override fun invoke(value: Any?): Any? {
        return when (this.caseIndex) {
            0 -> {
                // Blank or whitespace-only text is dropped, so a toast appears only for visible
                // text; cases 1, 6 and every unlisted index keep the same rule.
                val str = value as String
                if (!str.isBlank()) AppUtils.showToast(str)
                Unit
            }
            1 -> {
                val str2 = value as String
                if (!str2.isBlank()) AppUtils.showToast(str2)
                Unit
            }
            2 -> {
                val bean = value as SeriesListBean
                CreatorRewardSeriesOption(bean.seriesId, bean.title)
            }
            // A null Editable becomes an empty string, so this case never returns null.
            3 -> {
                (value as EditText).text?.toString().orEmpty()
            }
            4 -> {
                // String templates print a null key or value as "null": an entry of "a" to "b"
                // gives "a=b", and "a" to null gives "a=null".
                val entry = value as Map.Entry<*, *>
                "${entry.key as String?}=${entry.value as String?}"
            }
            5 -> {
                // Any Number is accepted and truncated by toInt, so 1.9 selects tab 1. Every call
                // creates a new fragment, and an index such as 4 throws.
                val tab = (value as Number).toInt()
                when (tab) {
                    0 -> HomeFragment()
                    1 -> FragmentPagerHost()
                    2 -> HomeMessageFragment()
                    3 -> CreatorCenterFragment()
                    else -> throw IllegalArgumentException("Unknown bottom tab: $tab")
                }
            }
            6 -> {
                val str3 = value as String
                if (!str3.isBlank()) AppUtils.showToast(str3)
                Unit
            }
            else -> {
                val str4 = value as String
                if (!str4.isBlank()) AppUtils.showToast(str4)
                Unit
            }
        }
    }

    public companion object {
        @JvmField
        public val blankSafeSubmit: ActionLambda = ActionLambda(0)

        @JvmField
        public val blankSafeSubmitAlt: ActionLambda = ActionLambda(1)

        @JvmField
        public val seriesItemMapper: ActionLambda = ActionLambda(2)

        @JvmField
        public val editTextReader: ActionLambda = ActionLambda(3)

        @JvmField
        public val mapEntryFormatter: ActionLambda = ActionLambda(4)

        @JvmField
        public val bottomTabFactory: ActionLambda = ActionLambda(5)

        @JvmField
        public val blankSafeSubmitThird: ActionLambda = ActionLambda(6)

        @JvmField
        public val blankSafeSubmitFourth: ActionLambda = ActionLambda(7)
    }
}
