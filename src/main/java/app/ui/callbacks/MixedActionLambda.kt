/*
 * Puts several small functions behind one (Any?) -> Any? shape, and kind selects the conversion.
 * The choices are showing non-blank text, turning a series bean into an option, reading an
 * EditText, writing a map entry as key=value, and building the fragment for a bottom tab index.
 * Each companion field is one shared instance fixed to one kind.
 */
package app.ui.callbacks

import android.widget.EditText
import com.talvatro.tianju.network.bean.SeriesListBean
import app.cover.AppUtils
import app.series.ui.SeriesOption
import app.home.FirstTabFragment
import app.home.FourthTabFragment
import app.home.SecondTabFragment
import app.home.ThirdTabFragment

class MixedActionLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Text kinds return Unit, since handleText returns nothing.
            0 -> handleText(arg as String)
            1 -> handleText(arg as String)
            2 -> {
                val bean = arg as SeriesListBean
                SeriesOption(bean.seriesId, bean.title)
            }
            // A null text gives an empty string.
            3 -> (arg as EditText).text?.toString() ?: ""
            // A null key or value appears as the word null, e.g. "a=null".
            4 -> {
                val entry = arg as Map.Entry<*, *>
                (entry.key as String?) + "=" + (entry.value as String?)
            }
            // Only 0 to 3 are valid. A fractional number is cut down first, so 2.7 gives
            // ThirdTabFragment, and 4 throws.
            5 -> when (val tab = (arg as Number).toInt()) {
                0 -> FirstTabFragment()
                1 -> SecondTabFragment()
                2 -> ThirdTabFragment()
                3 -> FourthTabFragment()
                else -> throw IllegalArgumentException("Unknown bottom tab: $tab")
            }
            6 -> handleText(arg as String)
            else -> handleText(arg as String)
        }
    }

    // Shows the text unless it is blank.
    private fun handleText(text: String) {
        if (!text.isBlank()) {
            AppUtils.showMessage(text)
        }
    }

    companion object {
        @JvmField
        val HANDLE_TEXT = MixedActionLambda(0)

        @JvmField
        val HANDLE_TEXT_2 = MixedActionLambda(1)

        @JvmField
        val SERIES_TO_ITEM = MixedActionLambda(2)

        @JvmField
        val EDIT_TEXT_VALUE = MixedActionLambda(3)

        @JvmField
        val MAP_ENTRY_STRING = MixedActionLambda(4)

        @JvmField
        val BOTTOM_TAB_FRAGMENT = MixedActionLambda(5)

        @JvmField
        val HANDLE_TEXT_3 = MixedActionLambda(6)

        @JvmField
        val HANDLE_TEXT_4 = MixedActionLambda(7)
    }
}
