package listeners

import android.view.View
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity

/**
 * A click handler that a screen hangs on a view's tag (id tag_expand_listener) for its state pages
 * to call; kind says which action: 16 reloads the creator reward records from page 1.
 */
class ExpandListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            16 -> (target as CreatorRewardRecordsActivity).loadRewards(reset = true)
            else -> throw IllegalArgumentException("ExpandListener has no kind $kind")
        }
    }
}
