/*
 * Small callbacks merged into one class; caseId picks the one to run. The cases the app builds: 3
 * makes the ranking list's adapter, 5 clears the comment action popup's confirm flag once its pin
 * confirm dialog closes (CommentActionClickListener). The other versions' cases (view model
 * lookups, the creator centre's refresh, the Room key query, the popups' resets, the language
 * list) stand in MixedActionLambda.2.kt, kept out of the build.
 */
package app.home

import app.series.ui.SeriesListAdapter2
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

internal class MixedActionLambda(private val target: Any?, private val caseId: Int) : () -> Any? {

    /**
     * The target must have the type its caseId expects, or the cast throws ClassCastException.
     */
    override fun invoke(): Any? {
        val b = this.target
        when (this.caseId) {
            3 -> {
                val fragment = b as RankingFragment
                return SeriesListAdapter2(true, fragment.isHomeStyle)
            }
            5 -> {
                (b as CommentActionBottomPopup).confirmShowing = false
                return Unit
            }
            else -> throw IllegalArgumentException("MixedActionLambda has no case $caseId")
        }
    }
}
