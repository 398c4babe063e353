/*
 * Lists the cached episodes of one series and offers an edit mode for selecting them.
 * getLayoutView inflates the layout and builds the binding. initViews styles the system bars for
 * the current night mode, reads the series id, title and content type from the intent, and wires
 * the list, empty view and click listeners. initData launches a coroutine that runs
 * EpisodeDownloadStarter for this activity. toggleEditMode keeps the two header buttons, the
 * adapter's editMode flag and its selection set in step.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.series.ui.CacheListAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.databinding.ActivitySeriesDownloadEpisodeBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.ComponentFactory
import app.ui.callbacks.EpisodeDownloadStarter
import app.ui.callbacks.SeriesDownloadClickListener
import com.talvatro.tianju.base.BaseActivity
import androidx.core.view.ViewCompat
import kotlinx.coroutines.launch
import app.download.ServiceLocator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import adapterutil.AdapterBinder
import app.ui.inset.InsetsPaddingListener
import helper.RecyclerViewUtils
import binding.ViewFinder
import java.util.WeakHashMap

class SeriesDownloadEpisodeActivity : BaseActivity() {

    /**
     * Assigned in getLayoutView; every other method reads it, so getLayoutView must run first.
     */
    lateinit var binding: ActivitySeriesDownloadEpisodeBinding
    val adapter: CacheListAdapter by lazy { ComponentFactory.PROVIDER_0.invoke() as CacheListAdapter }
    /**
     * Mirrors adapter.editMode; only toggleEditMode changes either of them, so the two stay equal.
     */
    var editMode = false

    var seriesId: String = ""
    var seriesTitle: String = ""
    var contentType: String = ""


    fun toggleEditMode(){
        editMode = !editMode
        // Local copy of the already flipped flag. On the first toggle from false it is true, so
        // the first button hides, the second shows and the adapter enters edit mode.
        val editMode = editMode
        binding.tvEdit.visibility = if (!editMode) View.VISIBLE else View.GONE
        binding.tvDelete.visibility = if (editMode) View.VISIBLE else View.GONE

        adapter.editMode = editMode

        // Leaving edit mode drops every selection, so the next edit session starts with nothing
        // selected.
        if (!editMode){adapter.selectedIds.clear()}

        // Every row is rebound, because the flag applies to all items rather than to one position.
        adapter.notifyDataSetChanged()
    }

    /**
     * Deletes the downloaded files and rows of these episodes, then leaves edit mode; the list
     * follows the table, so the rows disappear once they are gone.
     */
    suspend fun deleteEpisodes(episodeIds: List<String>) {
        val userId = ServiceLocator.currentUserId()
        if (userId.isBlank()) return
        withContext(Dispatchers.IO) {
            val dao = ServiceLocator.episodeDownloadDao()
            dao.findEpisodes(userId, episodeIds).forEach { if (it.filePath.isNotEmpty()) File(it.filePath).delete() }
            dao.deleteEpisodes(userId, episodeIds)
        }
        toggleEditMode()
    }

    override fun initData() {
        lifecycleScope.launch { EpisodeDownloadStarter(this@SeriesDownloadEpisodeActivity).start() }
    }

    override fun createContentView(): View {
        // The system bar style is configured before inflation, ahead of the insets and status bar
        // work done in initViews.
        applyDarkModeStyle()
        val inflate = layoutInflater.inflate(2131492952, null, false)
        fun missingView(id: Int): Nothing {
            val name = inflate.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(name))
        }
        val recyclerView = ViewFinder.find(inflate, 2131297194) as RecyclerView? ?: missingView(2131297194)
        val toolbar = ViewFinder.find(inflate, 2131297540) as Toolbar? ?: missingView(2131297540)
        val tvDelete = ViewFinder.find(inflate, 2131297633) as TextView? ?: missingView(2131297633)
        val tvEdit = ViewFinder.find(inflate, 2131297648) as TextView? ?: missingView(2131297648)
        val tvTitle = ViewFinder.find(inflate, 2131297870) as TextView? ?: missingView(2131297870)
        val layout = inflate as ConstraintLayout
        binding = ActivitySeriesDownloadEpisodeBinding(layout, recyclerView, toolbar, tvDelete, tvEdit, tvTitle, 4)
        return layout
    }

    override fun initViews() {
        setupEdgeToEdge()
        val titleBarHeight = resources.getDimensionPixelSize(2131099975)
        ViewCompat.setOnApplyWindowInsetsListener(binding.container, InsetsPaddingListener(titleBarHeight, 24, this))
        ViewCompat.requestApplyInsets(binding.container)
        // This one result decides both the status bar icon contrast and which navigation icon
        // drawable is loaded.
        val isNightModeActive = (resources.configuration.uiMode and 0x30) == 32
        setLightStatusBars(!isNightModeActive)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this,
            if (isNightModeActive) 2131689787 else 2131689477)

        binding.toolbar.setNavigationOnClickListener(SeriesDownloadClickListener(this, 0))
        // Missing extras become empty strings, so the title view shows nothing instead of failing.
        seriesId = intent.getStringExtra("extra_series_id") ?: ""
        seriesTitle = intent.getStringExtra("extra_series_title") ?: ""
        contentType = intent.getStringExtra("extra_content_type") ?: ""

        binding.tvTitle.text = seriesTitle

        val recyclerView = binding.recyclerView
        RecyclerViewUtils.setup(recyclerView, LinearLayoutManager(recyclerView.context), adapter)

        // Inflated against the RecyclerView for its layout params but not attached, because
        // attachToRoot is false; it is then handed to the adapter as its empty view.
        val inflate = LayoutInflater.from(this).inflate(2131492994, binding.recyclerView, false)

        adapter.setEmptyView(inflate)

        binding.tvEdit.setOnClickListener(SeriesDownloadClickListener(this, 1))

        binding.tvDelete.setOnClickListener(SeriesDownloadClickListener(this, 2))

        AdapterBinder.attachClickHandler(adapter, ClickHandler(this, 16))
    }
}
