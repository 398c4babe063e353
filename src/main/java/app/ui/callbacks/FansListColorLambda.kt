/*
 * Returns a color for the fans list screen: id 0 resolves one color resource and any other id
 * resolves another, through ContextCompat.
 */
package app.ui.callbacks

import androidx.core.content.ContextCompat
import com.talvatro.tianju.ui.activity.FansListActivity

class FansListColorLambda(
    private val activity: FansListActivity,
    private val id: Int
) : () -> Int {
    override fun invoke(): Int {
        return when (id) {
            0 -> ContextCompat.getColor(activity, 2131034593)
            else -> ContextCompat.getColor(activity, 2131034603)
        }
    }
}
