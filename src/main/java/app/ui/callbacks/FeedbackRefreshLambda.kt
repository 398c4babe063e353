/*
 * Takes a granted flag and a list, and opens the activity's image picker only when the flag is
 * true; both case indexes act the same.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.FeedbackActivity

public class FeedbackRefreshLambda(@JvmField public val activity: FeedbackActivity, @JvmField public val caseIndex: Int) : (Any?, Any?) -> Unit {

    public override fun invoke(value: Any?, value2: Any?) {
        // A non-Boolean first argument throws here, before any case runs.
        val granted = value as Boolean
        // The second argument must be a non-null list
        value2 as List<*>
        when (this.caseIndex) {
            0 -> {
                if (granted) {
                    this.activity.pickImages()
                }
            }
            else -> {
                if (granted) {
                    this.activity.pickImages()
                }
            }
        }
    }
}
