/*
 * Handles clicks on the download screen, with the id given at construction choosing the action:
 * back, tab switch, category switch, entering or leaving edit mode, select-all toggle, or deleting
 * the selection. Every branch reads and writes state held on the activity, such as edit mode, the
 * current tab and category, and each adapter's selected keys, then asks the activity to redraw or
 * reload. Tab and category changes are ignored while editing. Each branch ends by reporting the
 * click to the analytics auto-track helper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.series.ui.DownloadTaskAdapter as ActiveDownloadAdapter
import app.series.ui.SelectableCacheAdapter as CompletedDownloadAdapter

class MyDownloadClickListener(
    private val activity: MyDownloadActivity,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                // In edit mode, back leaves editing instead of closing the screen.
                if (activity.isEditMode) {
                    activity.exitEditMode()
                } else {
                    activity.finish()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            1 -> {
                // Nothing happens while editing or when this tab is already shown, which avoids a
                // needless reload. The tab is set before loadDownloads runs so that the reload
                // reads the new tab.
                if (!activity.isEditMode) {
                    val tab = DownloadTab.COMPLETED
                    if (activity.currentTab != tab) {
                        activity.currentTab = tab
                        activity.updateTabIndicators()
                        activity.updateContent()
                        activity.loadDownloads()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            2 -> {
                if (!activity.isEditMode) {
                    val tab = DownloadTab.ACTIVE
                    if (activity.currentTab != tab) {
                        activity.currentTab = tab
                        activity.updateTabIndicators()
                        activity.updateContent()
                        activity.loadDownloads()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            3 -> {
                // Same rule as the tabs: ignored while editing or when already selected. The tab
                // itself is left unchanged.
                if (!activity.isEditMode && activity.currentFilter != "manju") {
                    activity.currentFilter = "manju"
                    activity.updateTabColors()
                    activity.loadDownloads()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            4 -> {
                if (!activity.isEditMode && activity.currentFilter != "broadcast_drama") {
                    activity.currentFilter = "broadcast_drama"
                    activity.updateTabColors()
                    activity.loadDownloads()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            5 -> {
                // The edit button toggles: pressing it during edit mode leaves edit mode.
                if (activity.isEditMode) {
                    activity.exitEditMode()
                } else {
                    val adapter = if (activity.currentTab == DownloadTab.ACTIVE) {
                        activity.getActiveAdapter()
                    } else {
                        activity.getCompletedAdapter()
                    }
                    // Edit mode is entered only when the current tab's list has items; with an
                    // empty list the click does nothing.
                    if (adapter.data.size != 0) {
                        activity.isEditMode = true
                        activity.binding.tvEdit.text = activity.getString(2131886184)
                        activity.binding.tvEdit.setTextColor(activity.getColor(2131034486))
                        activity.binding.layoutBottomActions.root.visibility = View.VISIBLE
                        // All tab and category views are disabled so that the shown list cannot
                        // change while items are being selected.
                        activity.binding.tabCompleted.isEnabled = false
                        activity.binding.tabActive.isEnabled = false
                        activity.binding.tabManju.isEnabled = false
                        activity.binding.tabBroadcastDrama.isEnabled = false
                        // Only the current tab's adapter gets selection mode. The other adapter's
                        // keys are cleared so that none of its earlier selection reaches the
                        // delete step, and both adapters are redrawn.
                        val activeAdapter = activity.getActiveAdapter()
                        val activeSelecting = activity.currentTab == DownloadTab.ACTIVE
                        activeAdapter.editMode = activeSelecting
                        if (!activeSelecting) {
                            activeAdapter.selectedKeys.clear()
                        }
                        activeAdapter.notifyDataSetChanged()
                        val completedAdapter = activity.getCompletedAdapter()
                        val completedSelecting = activity.currentTab == DownloadTab.COMPLETED
                        completedAdapter.editMode = completedSelecting
                        if (!completedSelecting) {
                            completedAdapter.selectedKeys.clear()
                        }
                        completedAdapter.notifyDataSetChanged()
                        activity.updateSelectionCount()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            6 -> {
                // Toggle between selecting all items of the current tab and none
                if (activity.currentTab == DownloadTab.ACTIVE) {
                    val adapter = activity.getActiveAdapter()
                    val items = adapter.data
                    // For example, 5 items with 5 selected keys clears the selection, while 5
                    // items with 3 keys selects all 5. An empty list takes the select-all branch
                    // and stays empty.
                    if (items.isNotEmpty() && adapter.selectedKeys.size == items.size) {
                        val activeAdapter = activity.getActiveAdapter()
                        activeAdapter.selectedKeys.clear()
                        activeAdapter.notifyDataSetChanged()
                    } else {
                        val activeAdapter = activity.getActiveAdapter()
                        val selectedKeys = activeAdapter.selectedKeys
                        selectedKeys.clear()
                        for (item in activeAdapter.data) {
                            // Selection is tracked by keyOf values, not by positions, so it is
                            // rebuilt from the adapter data.
                            selectedKeys.add(ActiveDownloadAdapter.keyOf(item))
                        }
                        activeAdapter.notifyDataSetChanged()
                    }
                } else {
                    val adapter = activity.getCompletedAdapter()
                    val items = adapter.data
                    if (items.isNotEmpty() && adapter.selectedKeys.size == items.size) {
                        val completedAdapter = activity.getCompletedAdapter()
                        completedAdapter.selectedKeys.clear()
                        completedAdapter.notifyDataSetChanged()
                    } else {
                        val completedAdapter = activity.getCompletedAdapter()
                        val selectedKeys = completedAdapter.selectedKeys
                        selectedKeys.clear()
                        for (item in completedAdapter.data) {
                            selectedKeys.add(CompletedDownloadAdapter.keyOf(item))
                        }
                        completedAdapter.notifyDataSetChanged()
                    }
                }
                // This runs after either branch so that the views depending on the selection match
                // the new set.
                activity.updateSelectionCount()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                // Every remaining id deletes. Only items of the current tab whose key is in its
                // selection set are collected; the other tab's list is always empty.
                val activeAdapter = activity.getActiveAdapter()
                val selectedActive = activeAdapter.data
                    .filter { activeAdapter.selectedKeys.contains(ActiveDownloadAdapter.keyOf(it)) }
                    .takeIf { activity.currentTab == DownloadTab.ACTIVE } ?: emptyList()
                val completedAdapter = activity.getCompletedAdapter()
                val selectedCompleted = completedAdapter.data
                    .filter { completedAdapter.selectedKeys.contains(CompletedDownloadAdapter.keyOf(it)) }
                    .takeIf { activity.currentTab == DownloadTab.COMPLETED } ?: emptyList()
                // The screen's delete (confirmed, then run on the IO dispatcher) runs only when at
                // least one item is selected.
                if (selectedActive.isNotEmpty() || selectedCompleted.isNotEmpty()) {
                    activity.deleteSelected()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
