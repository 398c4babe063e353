/*
 * Applies a tab selection stored in IndexActivity.pendingTabPosition once a HomeFragment's view
 * has been created. The pending value is consumed, so it is applied at most once.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.HomeFragment
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexFragmentCallback(private val activity: IndexActivity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(
        fm: FragmentManager,
        fragment: Fragment,
        view: View,
        savedInstanceState: Bundle?
    ) {
        if (fragment !is HomeFragment) return
        activity.pendingTabPosition?.let { position ->
            activity.pendingTabPosition = null
            if (fragment.binding != null && position in fragment.tabItems.indices) {
                fragment.selectTab(position, true)
            }
        }
    }
}
