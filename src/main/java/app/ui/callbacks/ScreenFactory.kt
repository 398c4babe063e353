/*
 * Builds a new object for a numeric kind on each call, either a view model or a list item view.
 * ScreenFactory.2.kt holds the whole original (kept out of the build): its kinds 6, 7, 9 to 13,
 * 17, 22, 26 and above 28 build list views and a view model that no version of the app holds, and
 * none of the app's files asks for them. Several kinds map to the same class,
 * yet each caller still gets its own instance. The return type is Any?, so every caller must cast
 * the result to the type it expects.
 */
package app.ui.callbacks

import app.callbacks2.ContentViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.IndexViewModel
import app.viewmodel.RecordViewModel
import w4.TabView

class ScreenFactory(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Each branch calls a constructor, so two calls with the same kind never share an
        // instance.
        return when (kind) {
            0 -> ContentViewModel()
            1 -> GlobalViewModel()
            2 -> RecordViewModel()
            3 -> GlobalViewModel()
            4 -> RecordViewModel()
            5 -> GlobalViewModel()
            8 -> RecordViewModel()
            14 -> ContentViewModel()
            15 -> GlobalViewModel()
            16 -> RecordViewModel()
            18 -> ContentViewModel()
            19 -> GlobalViewModel()
            // Selection 1 is set on the tab view before it is returned.
            20 -> TabView(2131493100, null).apply { selected = 1 }
            21 -> GlobalViewModel()
            23 -> IndexViewModel()
            24 -> GlobalViewModel()
            25 -> RecordViewModel()
            27 -> ContentViewModel()
            28 -> RecordViewModel()
            else -> throw IllegalArgumentException("ScreenFactory has no kind $kind")
        }
    }
}
