/*
 * Collects the host BaseActivity's loadingFlow with a ViewPaddingCollector, restarting the
 * collection each time the view lifecycle reaches STARTED and cancelling it when the lifecycle
 * falls below.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.update.ViewPaddingCollector
import com.talvatro.tianju.base.BaseActivity

/** 视图处于 STARTED 期间收集宿主 Activity 的 loadingFlow */
suspend fun HomeExclusiveFragment.collectLoginState() {
    // With no activity, or one that is not a BaseActivity, the function returns at once and
    // collects nothing.
    val baseActivity = activity as? BaseActivity ?: return
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        baseActivity.loadingFlow.collect(ViewPaddingCollector(this@collectLoginState, 6))
    }
}
