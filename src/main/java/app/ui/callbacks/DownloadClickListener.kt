/*
 * Routes each click on the download screen by key, reading and writing the activity's editMode,
 * currentTab and currentFilter and the two adapters' selectedKeys. Tab and filter switches are
 * ignored while edit mode is on. Entering edit mode disables the four tab views, so the shown list
 * stays fixed during a selection. Selections live only in the adapter of the current tab. The
 * branch that sends items to downloadSelectionCoroutine collects them from that tab alone.
 */
package app.ui.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch
import app.series.ui.DownloadTaskAdapter
import app.series.ui.SelectableCacheAdapter

/**
 * Click handlers of MyDownloadActivity, chosen by an integer key.
 *
 * Key 0: back (leaves edit mode first)
 * Key 1: switch to the completed tab
 * Key 2: switch to the active tab
 * Key 3: filter manju
 * Key 4: filter broadcast_drama
 * Key 5: toggle edit mode
 * Key 6: select all / deselect all
 * Default: delete the selected items
 */
class DownloadClickListener(
    val activity: MyDownloadActivity,
    val key: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (key) {
            0 -> {
                // In edit mode the first back press only leaves edit mode; a later press finishes
                // the activity.
                if (activity.editMode) {
                    activity.exitEditMode()
                } else {
                    activity.finish()
                }
            }
            1 -> {
                // Guarded by editMode and by the tab actually changing, so re-tapping the current
                // tab, or tapping while selecting, neither restyles nor reloads. The order is
                // styles, then visibility, then load, the same as in the active-tab branch.
                if (!activity.editMode && activity.currentTab != DownloadTab.COMPLETED) {
                    activity.currentTab = DownloadTab.COMPLETED
                    activity.updateTabTextStyles()
                    activity.updateVisibility()
                    activity.loadDownloads()
                }
            }
            2 -> {
                if (!activity.editMode && activity.currentTab != DownloadTab.ACTIVE) {
                    activity.currentTab = DownloadTab.ACTIVE
                    activity.updateTabTextStyles()
                    activity.updateVisibility()
                    activity.loadDownloads()
                }
            }
            3 -> {
                // Filter switches restyle the tab backgrounds without touching visibility before
                // reloading. Re-selecting the current filter is a no-op.
                if (!activity.editMode && activity.currentFilter != "manju") {
                    activity.currentFilter = "manju"
                    activity.updateTabBackgrounds()
                    activity.loadDownloads()
                }
            }
            4 -> {
                if (!activity.editMode && activity.currentFilter != "broadcast_drama") {
                    activity.currentFilter = "broadcast_drama"
                    activity.updateTabBackgrounds()
                    activity.loadDownloads()
                }
            }
            5 -> {
                if (activity.editMode) {
                    activity.exitEditMode()
                } else {
                    // Edit mode is entered only if the current tab's list is non-empty, so tapping
                    // edit on an empty list changes nothing.
                    val hasItems = if (activity.currentTab == DownloadTab.ACTIVE)
                        activity.getActiveAdapter().b.isNotEmpty()
                    else
                        activity.getCompletedAdapter().b.isNotEmpty()
                    if (hasItems) {
                        activity.editMode = true
                        activity.binding.tvEdit.text = activity.getString(R.string.cancel)
                        activity.binding.tvEdit.setTextColor(activity.getColor(R.color.color_80B4FF))
                        activity.binding.bottomBar.root.visibility = android.view.View.VISIBLE

                        activity.binding.tabCompleted.setEnabled(false)
                        activity.binding.tabActive.setEnabled(false)
                        activity.binding.tabManju.setEnabled(false)
                        activity.binding.tabBroadcast.setEnabled(false)

                        // Each adapter turns selection on only if it belongs to the current tab;
                        // the other adapter's keys are cleared, so stale selections cannot be
                        // counted or acted on.
                        activity.getActiveAdapter().apply {
                            showSelection = activity.currentTab == DownloadTab.ACTIVE
                            if (!showSelection) selectedKeys.clear()
                            notifyDataSetChanged()
                        }
                        activity.getCompletedAdapter().apply {
                            editMode = activity.currentTab == DownloadTab.COMPLETED
                            if (!editMode) selectedKeys.clear()
                            notifyDataSetChanged()
                        }
                        // Called after both adapters are updated, so the count reflects any keys
                        // just cleared.
                        activity.updateSelectionCount()
                    }
                }
            }
            6 -> {
                if (activity.currentTab == DownloadTab.ACTIVE) {
                    val adapter = activity.getActiveAdapter()
                    // "All selected" is judged by count. With 3 items and 3 keys the tap clears
                    // everything. With 3 items and 2 keys it clears and then adds all 3. An empty
                    // list never counts as all selected.
                    val allSelected = adapter.b.isNotEmpty() && adapter.selectedKeys.size == adapter.b.size
                    if (allSelected) {
                        adapter.selectedKeys.clear()
                    } else {
                        adapter.selectedKeys.clear()
                        // Clearing before adding drops keys of items no longer in the list, so the
                        // count check above compares against current items only.
                        adapter.b.forEach { adapter.selectedKeys.add(DownloadTaskAdapter.keyOf(it)) }
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    val adapter = activity.getCompletedAdapter()
                    val allSelected = adapter.b.isNotEmpty() && adapter.selectedKeys.size == adapter.b.size
                    if (allSelected) {
                        adapter.selectedKeys.clear()
                    } else {
                        adapter.selectedKeys.clear()
                        adapter.b.forEach {
                            adapter.selectedKeys.add(SelectableCacheAdapter.buildSelectionKey(it))
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                activity.updateSelectionCount()
            }
            else -> {
                // Both lists are built on every tap, but takeIf replaces the one for the hidden
                // tab with an empty list, so at most one of them can be non-empty.
                val selectedActive = activity.getActiveAdapter().b
                    .filter { activity.getActiveAdapter().selectedKeys.contains(DownloadTaskAdapter.keyOf(it)) }
                    .takeIf { activity.currentTab == DownloadTab.ACTIVE } ?: emptyList()
                val selectedCompleted = activity.getCompletedAdapter().b
                    .filter { activity.getCompletedAdapter().selectedKeys.contains(SelectableCacheAdapter.buildSelectionKey(it)) }
                    .takeIf { activity.currentTab == DownloadTab.COMPLETED } ?: emptyList()
                if (selectedActive.isNotEmpty() || selectedCompleted.isNotEmpty()) {
                    // Launched in the activity's lifecycleScope, so the work is cancelled if the
                    // activity is destroyed.
                    activity.lifecycleScope.launch { activity.downloadSelectionCoroutine(selectedActive, selectedCompleted) }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
