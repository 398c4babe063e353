package app.home

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.base.BaseActivity

/**
 * Follows the host activity's recent-play bar (BaseActivity.visibleFlow) until cancelled: while the
 * bar shows, the list's bottom padding is its layout padding plus onScreenPadding, otherwise just
 * its layout padding. A host that is no BaseActivity has no bar, and nothing changes.
 */
suspend fun applyBottomPadding(
    fragment: Fragment,
    recyclerView: RecyclerView,
    originalPaddingBottom: Int,
    onScreenPadding: Int,
) {
    val activity = fragment.activity as? BaseActivity ?: return
    activity.visibleFlow.collect { shown ->
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            originalPaddingBottom + if (shown) onScreenPadding else 0,
        )
    }
}
