/*
 * Shows the user's downloads in two tabs, completed and active, with a content filter on the
 * completed tab and a multi-select edit mode for deleting tasks. loadDownloads reads both lists
 * off the main thread into the downloads field. updateContent then derives every visible and empty
 * state from that field together with currentTab and isEditMode, so tab switches, filter changes
 * and leaving edit mode all end up there. Edit mode is a shared flag: it locks tab and filter
 * switching, turns item taps into selection toggles and suspends the reloads from onResume and
 * refreshActiveDownloads. The download manager listener is attached in onResume and removed in
 * onPause.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import app.series.ui.DownloadTaskAdapter as ActiveDownloadAdapter
import app.series.ui.SelectableCacheAdapter as CompletedDownloadAdapter

import app.download.DownloadEventDispatcher as DownloadListener2
import app.download.DownloadListener as DownloadManager2
import app.download.DownloadRepository
import app.cover.AppUtils
import com.talvatro.tianju.ui.popup.ConfirmDialog
import app.ui.inset.InsetsPaddingListener

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

import databinding.ActivityMyDownloadBinding

import app.ui.callbacks.DownloadTab

import helper.RecyclerViewUtils as RequestHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import adapterutil.AdapterBinder

import app.download.DownloadGroup

import androidx.recyclerview.widget.LinearLayoutManager

class MyDownloadActivity : BaseActivity() {

    companion object {
        const val DEFAULT_TAB = 0

        // Reloads the list while the active tab is shown and no selection is in progress
        @JvmStatic
        fun refreshActiveDownloads(activity: MyDownloadActivity) {
            if (activity.currentTab == DownloadTab.ACTIVE && !activity.isEditMode) {
                activity.loadDownloads()
            }
        }
    }

    private var downloadManager: DownloadManager2? = null
    /**
     * Read by the click handlers, updateContent, onResume and refreshActiveDownloads; only
     * enterEditMode and exitEditMode change it.
     */
    var isEditMode = false

    lateinit var binding: ActivityMyDownloadBinding

    /**
     * Last loaded snapshot; it stays null until the first loadDownloads finishes, and
     * updateContent does nothing while it is null.
     */
    private var downloads: DownloadGroup? = null

    /**
     * One fixed instance, so the contains check in onResume and the remove in onPause refer to the
     * same object.
     */
    private val downloadListener = DownloadListener2(this, 2)

    /**
     * Each adapter keeps its own items and selectedItems, so a selection made in one tab does not
     * carry over to the other.
     */
    @get:JvmName("activeAdapterLazy")
    private val activeAdapter by lazy { ActiveDownloadAdapter() }
    @get:JvmName("completedAdapterLazy")
    private val completedAdapter by lazy { CompletedDownloadAdapter() }

    /**
     * Holds either "manju" or "other"; it is passed to the repository by loadDownloads and decides
     * which filter updateTabColors highlights.
     */
    var currentFilter: String = "manju"
    /**
     * Starts on the completed tab, and the updateTabIndicators call at the end of initViews
     * matches this default.
     */
    var currentTab: DownloadTab = DownloadTab.COMPLETED

    /**
     * Keeps the running load so that a newer loadDownloads can cancel it, which stops an older,
     * slower result from overwriting a newer one.
     */
    private var downloadJob: Job? = null

    /** True while a loadDownloads is still reading. */
    val isLoading: Boolean get() = downloadJob?.isActive == true

    override fun initData() {
    }

    /**
     * binding is lateinit, so this must run after createContentView has assigned it.
     */
    override fun initViews() {
        setupEdgeToEdge()

        val extraPadding = resources.getDimensionPixelSize(R.dimen.Padding_M)
        // requestApplyInsets makes the new listener apply its padding now instead of waiting for
        // the next inset dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(extraPadding, 15, this))
        ViewCompat.requestApplyInsets(binding.root)

        // Only the night bits of uiMode are compared, so dark status bar icons are used in day
        // mode and light ones in night mode.
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNightMode)

        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, if (isNightMode) 2131689789 else 2131689479)


        binding.toolbar.setNavigationOnClickListener { finish() }

        // Until this is assigned, onResume and deleteSelected skip their manager work because they
        // check it for null.
        downloadManager = DownloadManager2.getInstance(this)

        RequestHelper.setupRecycler(
            binding.rvActive,
            LinearLayoutManager(binding.rvActive.context),
            getActiveAdapter()
        )
        RequestHelper.setupRecycler(
            binding.rvCompleted,
            LinearLayoutManager(binding.rvCompleted.context),
            getCompletedAdapter()
        )

        binding.tabCompleted.setOnClickListener { switchTab(DownloadTab.COMPLETED) }
        binding.tabActive.setOnClickListener { switchTab(DownloadTab.ACTIVE) }

        binding.filterManju.setOnClickListener { switchFilter("manju") }
        binding.filterOther.setOnClickListener { switchFilter("other") }

        binding.tvEdit.setOnClickListener {
            if (isEditMode) exitEditMode() else enterEditMode()
        }

        binding.selectionBar.selectAll.setOnClickListener {
            toggleSelectAll()
        }
        binding.selectionBar.selectionCount.setOnClickListener {
            deleteSelected()
        }

        // In edit mode a tap toggles the item's selection by its series key; otherwise it opens
        // the series' cached episodes.
        AdapterBinder.setOnItemClickListener(getCompletedAdapter()) { _, position ->
            val item = getCompletedAdapter().items.getOrNull(position) ?: return@setOnItemClickListener
            if (isEditMode) {
                getCompletedAdapter().toggleSelection(CompletedDownloadAdapter.buildSelectionKey(item))
                updateSelectionCount()
            } else {
                startActivity(
                    Intent(this, SeriesDownloadEpisodeActivity::class.java)
                        .putExtra("extra_series_id", item.seriesId)
                        .putExtra("extra_series_title", item.title)
                        .putExtra("extra_content_type", item.type)
                )
            }
        }

        // Active items react only in edit mode; outside it a tap does nothing.
        AdapterBinder.setOnItemClickListener(getActiveAdapter()) { _, position ->
            val item = getActiveAdapter().items.getOrNull(position) ?: return@setOnItemClickListener
            if (isEditMode) {
                getActiveAdapter().toggleSelection(ActiveDownloadAdapter.keyOf(item))
                updateSelectionCount()
            }
        }

        // Brings the filter and tab styling in line with the default state before the first load
        // is rendered.
        updateTabColors()
        updateTabIndicators()
        loadDownloads()
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityMyDownloadBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Tab and filter switching is disabled so that currentTab cannot change mid-selection, because
     * updateSelectionCount and deleteSelected use it to pick the adapter. Both adapters are
     * redrawn so their rows show the edit state.
     */
    private fun enterEditMode() {
        isEditMode = true
        binding.tvEdit.text = getString(R.string.txt_common_cancel)
        binding.tvEdit.setTextColor(getColor(R.color.Blue_500))
        binding.selectionBar.root.visibility = View.VISIBLE
        binding.tabCompleted.isEnabled = false
        binding.tabActive.isEnabled = false
        binding.filterManju.isEnabled = false
        binding.filterOther.isEnabled = false
        getActiveAdapter().editMode = true
        getActiveAdapter().notifyDataSetChanged()
        getCompletedAdapter().editMode = true
        getCompletedAdapter().notifyDataSetChanged()
        updateSelectionCount()
    }

    /**
     * Clears the selections in both adapters and then reloads, since reloads were skipped for as
     * long as edit mode was on.
     */
    fun exitEditMode() {
        isEditMode = false
        binding.tvEdit.text = getString(R.string.txt_video_edit)
        binding.tvEdit.setTextColor(getColor(R.color.Text))
        binding.selectionBar.root.visibility = View.GONE
        binding.tabCompleted.isEnabled = true
        binding.tabActive.isEnabled = true
        binding.filterManju.isEnabled = true
        binding.filterOther.isEnabled = true
        getActiveAdapter().editMode = false
        getActiveAdapter().selectedItems.clear()
        getActiveAdapter().notifyDataSetChanged()
        getCompletedAdapter().editMode = false
        getCompletedAdapter().selectedItems.clear()
        getCompletedAdapter().notifyDataSetChanged()
        loadDownloads()
    }

    /**
     * All-or-nothing toggle: with 3 items and 3 selected it deselects all, and with 2 of 3
     * selected it selects all. An empty list does nothing and leaves the count untouched.
     */
    private fun toggleSelectAll() {
        if (currentTab == DownloadTab.ACTIVE) {
            val adapter = getActiveAdapter()
            val items = adapter.items
            if (items.isNotEmpty()) {
                if (adapter.selectedItems.size == items.size) {
                    adapter.deselectAll()
                } else {
                    adapter.selectAll(items)
                }
                updateSelectionCount()
            }
        } else {
            val adapter = getCompletedAdapter()
            val items = adapter.items
            if (items.isNotEmpty()) {
                if (adapter.selectedItems.size == items.size) {
                    adapter.deselectAll()
                } else {
                    adapter.selectAll(items)
                }
                updateSelectionCount()
            }
        }
    }

    /**
     * With zero selected, the delete control is disabled and drawn at half opacity. The select-all
     * label switches to "deselect" only when every item is selected, and an empty list never
     * counts as fully selected.
     */
    fun updateSelectionCount() {
        val count = if (currentTab == DownloadTab.ACTIVE) {
            getActiveAdapter().selectedItems.size
        } else {
            getCompletedAdapter().selectedItems.size
        }
        binding.selectionBar.selectionCount.text = getString(R.string.txt_selection_count, count)
        val hasSelected = count > 0
        binding.selectionBar.selectionCount.isEnabled = hasSelected
        binding.selectionBar.selectionCount.alpha = if (hasSelected) 1f else 0.5f

        val isAllSelected = if (currentTab == DownloadTab.ACTIVE) {
            val adapter = getActiveAdapter()
            adapter.items.isNotEmpty() && adapter.selectedItems.size == adapter.items.size
        } else {
            val adapter = getCompletedAdapter()
            adapter.items.isNotEmpty() && adapter.selectedItems.size == adapter.items.size
        }
        binding.selectionBar.selectAll.text = if (isAllSelected) {
            getString(R.string.txt_deselect_all)
        } else {
            getString(R.string.txt_select_all)
        }
    }

    /**
     * The adapter is captured before the dialog opens, so the results go to the tab that was
     * current when delete was tapped.
     */
    fun deleteSelected() {
        val adapter = if (currentTab == DownloadTab.ACTIVE) {
            getActiveAdapter()
        } else {
            getCompletedAdapter()
        }
        val selectedIds = adapter.getSelectedIds()
        if (selectedIds.isEmpty()) return

        ConfirmDialog(
            context = this,
            title = getString(R.string.txt_delete_task_content),
            content = null,
            onConfirm = {
                downloadManager?.let { manager ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Deletions run one after another on the IO dispatcher, and each id ends
                        // up in exactly one of the two sets.
                        val succeededIds = mutableSetOf<String>()
                        val failedIds = mutableSetOf<String>()
                        selectedIds.forEach { id ->
                            val success = manager.deleteTask(id)
                            if (success) succeededIds.add(id) else failedIds.add(id)
                        }
                        // Only the ids that were deleted successfully are removed from the
                        // adapter.
                        runOnUiThread {
                            adapter.removeSelected(succeededIds)
                            // For a single id, the message is either the failure text with that id
                            // or the success text. For several ids, success is shown only when
                            // none failed; otherwise the failed ids are listed with commas, for
                            // example "a,c".
                            if (selectedIds.size == 1) {
                                val id = selectedIds.first()
                                val msg = when {
                                    id in failedIds -> getString(R.string.txt_delete_task_fail_id, id)
                                    else -> getString(R.string.txt_delete_task_suc)
                                }
                                AppUtils.showToast(msg)
                            } else {
                                val msg = if (failedIds.isEmpty()) {
                                    getString(R.string.txt_delete_task_suc)
                                } else {
                                    getString(R.string.txt_delete_task_fail_id, failedIds.joinToString(","))
                                }
                                AppUtils.showToast(msg)
                            }
                            // Leaving edit mode here also reloads, so the list reflects the
                            // manager's state after the deletions.
                            exitEditMode()
                        }
                    }
                }
            }
        ).show()
    }

    /**
     * Does nothing if the tab is unchanged; it only re-renders from the cached downloads and does
     * not reload.
     */
    private fun switchTab(tab: DownloadTab) {
        if (currentTab == tab) return
        currentTab = tab
        updateTabIndicators()
        updateContent()
    }

    /**
     * Reloads, so the new currentFilter reaches the repository.
     */
    private fun switchFilter(filter: String) {
        if (currentFilter == filter) return
        currentFilter = filter
        updateTabColors()
        loadDownloads()
    }

    fun updateTabColors() {
        val isManju = currentFilter == "manju"
        binding.filterManju.setBackgroundResource(
            if (isManju) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected
        )
        binding.filterOther.setBackgroundResource(
            if (!isManju) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected
        )
        binding.filterManju.setTextColor(getColor(if (isManju) R.color.White else R.color.Text_Hint))
        binding.filterOther.setTextColor(getColor(if (!isManju) R.color.White else R.color.Text_Hint))
    }

    /**
     * The styling of the two tabs is mirrored. The indicators use INVISIBLE rather than GONE so
     * they keep their layout space.
     */
    fun updateTabIndicators() {
        val isCompleted = currentTab == DownloadTab.COMPLETED
        binding.tabCompleted.setTextColor(getColor(if (isCompleted) R.color.Title else R.color.Text_Secondary))
        binding.tabActive.setTextColor(getColor(if (!isCompleted) R.color.Title else R.color.Text_Secondary))
        binding.tabCompleted.setTypeface(null, if (isCompleted) Typeface.BOLD else Typeface.NORMAL)
        binding.tabActive.setTypeface(null, if (isCompleted) Typeface.NORMAL else Typeface.BOLD)
        binding.completedIndicator.visibility = if (isCompleted) View.VISIBLE else View.INVISIBLE
        binding.activeIndicator.visibility = if (isCompleted) View.INVISIBLE else View.VISIBLE
    }

    fun getActiveAdapter(): ActiveDownloadAdapter = activeAdapter

    fun getCompletedAdapter(): CompletedDownloadAdapter = completedAdapter

    fun loadDownloads() {
        downloadJob?.cancel()

        // The filter is copied before launching so that the IO call uses the value current at call
        // time, even if currentFilter changes while it runs.
        val filter = currentFilter

        downloadJob = lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                DownloadRepository.loadDownloadItems(this@MyDownloadActivity, filter)
            }
            // Assigned back on lifecycleScope's main dispatcher, so updateContent touches views on
            // the UI thread.
            downloads = DownloadGroup(result.active, result.completed, result.scannedActiveIds)
            getActiveAdapter().setList(result.active)
            getCompletedAdapter().setList(result.completed)
            updateContent()
        }
    }

    /**
     * Example: on the completed tab with no completed items, rvCompleted is GONE, the empty state
     * shows unless edit mode is on, and the edit button is hidden.
     */
    fun updateContent() {
        val d = downloads ?: return
        val isCompleted = currentTab == DownloadTab.COMPLETED

        // The content-type filter row appears only on the completed tab.
        binding.layoutContentTypeTabs.visibility = if (isCompleted) View.VISIBLE else View.GONE

        binding.rvCompleted.visibility =
            if (isCompleted && d.completed.isNotEmpty()) View.VISIBLE else View.GONE
        binding.rvActive.visibility =
            if (!isCompleted && d.active.isNotEmpty()) View.VISIBLE else View.GONE
        val isEmpty = if (isCompleted) d.completed.isEmpty() else d.active.isEmpty()
        binding.emptyState.root.visibility =
            if (isEmpty && !isEditMode) View.VISIBLE else View.GONE

        // Hide edit button when list is empty
        binding.tvEdit.visibility = if (isEmpty) View.GONE else View.VISIBLE

        if (isEditMode) {
            updateSelectionCount()
        }
    }

    /**
     * Back first leaves edit mode and closes the screen only on a second press.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered at most once even if onResume runs repeatedly.
        this.downloadManager?.let { mgr ->
            downloadListener?.let { listener ->
                val list = mgr.listeners
                if (!list.contains(listener)) {
                    list.add(listener)
                }
            }
        }
        // The reload is skipped in edit mode so that the current selections are not disturbed.
        if (!isEditMode) {
            loadDownloads()
        }
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so the manager holds this listener only while
        // the activity is resumed.
        downloadManager?.listeners?.remove(downloadListener)
        super.onPause()
    }
}
