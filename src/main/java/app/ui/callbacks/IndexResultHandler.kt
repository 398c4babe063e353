package app.ui.callbacks

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.cover.LoginManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.ui.activity.IndexActivity

/**
 * The index screen's bottom tabs: a tap opens the tab once the login check lets it, and the
 * return from the login screen opens the tab that the check held back, if the user is now logged
 * in.
 */
class IndexResultHandler(private val activity: IndexActivity) :
    ActivityResultCallback<ActivityResult>, OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!activity.checkLoginForTab(position)) return
        activity.selectTab(position)
    }

    override fun onActivityResult(result: ActivityResult) {
        val tab = activity.pendingLoginTab
        activity.pendingLoginTab = null
        if (tab != null && LoginManager.isLoggedIn()) {
            activity.selectTab(tab)
        }
    }
}
