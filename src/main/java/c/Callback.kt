package c

import android.content.Intent
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.IndexActivity

/**
 * The index screen's answer to "modify" on the creator audit popup: a rejected application is
 * opened again on the application page.
 */
class Callback(private val activity: IndexActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, CreatorApplyActivity::class.java))
    }
}
