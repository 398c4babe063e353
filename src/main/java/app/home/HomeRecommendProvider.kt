/*
 * Zero-argument counterpart of the home callbacks, where caseId picks an action on the recommend
 * fragment. The actions are re-enabling tab interaction, exposing the episode list, building a tip
 * holder and refreshing the selection. Any caseId outside 0 to 5 falls through to
 * schedulePlayback.
 */
package app.home

import app.comment.HomeTipHolder
import com.talvatro.tianju.ui.activity.IndexActivity

class HomeRecommendProvider(val caseId: Int, val host: HomeRecommendFragment) : () -> Any? {
    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                val recommendTab = host.findRecommendTab()
                recommendTab?.setInteractionEnabled(true)
                return Unit
            }
            1 -> {
                // Returns the host's list object itself, so later changes to it show through.
                return host.episodeList
            }
            2 -> {
                val indexActivity = host.baseActivity() as? IndexActivity
                // Stays null unless the host sits in an IndexActivity and a recommend tab is
                // found, so callers receive null in either case.
                var result: Any? = null
                if (indexActivity != null) {
                    val parentTabs = host.findRecommendTab()
                    if (parentTabs != null) {

                result =  HomeTipHolder(indexActivity, parentTabs,host.binding!!.root)
                    }
                }
                return result
            }
            3 -> {
                val recommendTab = host.findRecommendTab()
                recommendTab?.setInteractionEnabled(true)
                return Unit
            }
            4 -> {
                host.refreshSelection()
                return Unit
            }
            5 -> {
                host.refreshSelection()
                return Unit
            }
        }
        host.schedulePlayback()
        return Unit
    }
}
