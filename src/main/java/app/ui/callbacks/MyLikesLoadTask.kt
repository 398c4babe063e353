/*
 * When run as a suspend block, it passes a ViewPaddingCollector of type 2 for the activity to i on
 * activity.loadingFlow.a.
 */
package app.ui.callbacks

import T5.C_2
import app.ui.update.ViewPaddingCollector
import com.talvatro.tianju.ui.activity.MyLikesActivity

class MyLikesLoadTask(
    val activity: MyLikesActivity
) : suspend (C_2) -> Unit {

    override suspend fun invoke(scope: C_2) {
        val collector = ViewPaddingCollector(activity, 2)
        activity.loadingFlow.a.i(collector)
    }
}
