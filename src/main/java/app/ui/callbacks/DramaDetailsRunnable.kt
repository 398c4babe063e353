/*
 * Runnable that reloads the drama details screen: whatever type it holds, run makes the same call
 * to the activity's loadData.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.DramaDetailsActivity

class DramaDetailsRunnable(private val activity: DramaDetailsActivity, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> activity.loadData()
            1 -> activity.loadData()
            else -> activity.loadData()
        }
    }
}
