/*
 * Collects the host BaseActivity's visibleFlow into a ViewPaddingCollector for this fragment, but
 * only while the fragment's view is at least STARTED.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.update.ViewPaddingCollector
import com.talvatro.tianju.base.BaseActivity

/** 视图处于 STARTED 状态时收集宿主 Activity 的 visibleFlow。 */
internal suspend fun LifecycleStartCollector(fragment: HomeEpisodeFragment) {
    // Without a BaseActivity host, nothing is collected and the function returns at once.
    val activity = fragment.activity as? BaseActivity ?: return
    // repeatOnLifecycle cancels collection on STOP, restarts it on START, and suspends until the
    // view lifecycle is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.visibleFlow.collect(
            ViewPaddingCollector(
                fragment,
                5
            )
        )
    }
}
