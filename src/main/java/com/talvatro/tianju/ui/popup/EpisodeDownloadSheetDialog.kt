/*
 * Shows a bottom sheet for choosing episodes of a series to download. onCreate picks a download
 * controller based on contentType. The controller holds the episode items and the selection, and
 * it is given updateSelectionState as its selection callback. updateSelectionState rebuilds the
 * grid and refreshes the select-all text, the batch button and the cache row. Tapping an episode
 * switches the sheet into choosing mode, where the batch button replaces the cache row. The
 * controller is released when the sheet is dismissed.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.EpisodeNumberAdapter
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.cover.GridSpacingItemDecoration
import adapter.ItemAdapter
import app.download.BroadcastDownloadController
import app.download.DownloadController
import app.download.EpisodeDownloadController
import app.ui.callback.EpisodeSheetClickListener
import app.ui.callback.PopupSelectionListener
import listener.itemClick
import recycler.setup
import app.util.ScreenUtils

class EpisodeDownloadSheetDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val seriesId: String,
    private val seriesTitle: String,
    private val seriesCoverUrl: String,
    private val episodes: List<SeriesEpisodeList>,
    private val currentEpisode: Int,
    episodeStatusText: String,
    private val contentType: String,
) : NavigationBarBottomPopupView(context) {

    private val rvEpisodes by lazy { findViewById<RecyclerView>(R.id.rvEpisodes) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.ivClose) }
    private val tvSelectAll by lazy { findViewById<TextView>(R.id.tvSelectAll) }
    private val tvBatchDownload by lazy { findViewById<TextView>(R.id.tvBatchDownload) }
    private val llCacheFile by lazy { findViewById<LinearLayout>(R.id.llCacheFile) }

    private val episodeAdapter = EpisodeNumberAdapter(R.layout.item_episode_number, null)
    /**
     * This is assigned in onCreate. updateSelectionState and onDismiss check isInitialized, so
     * calls made earlier do nothing.
     */
    lateinit var downloadController: DownloadController

    /**
     * While false, the cache row shows and the batch button is hidden. Only an episode tap sets it
     * to true, and nothing here sets it back to false.
     */
    var selectAllMode: Boolean = false

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_episode_download_sheet
    }

    override fun onCreate() {
        // Only the exact string "broadcast_drama" selects BroadcastDownloadController. Any other
        // value, including an empty one, uses EpisodeDownloadController.
        downloadController = if (contentType == "broadcast_drama") {
            BroadcastDownloadController(
                contextRef = context,
                lifecycleOwner = lifecycleOwner,
                seriesId = seriesId,
                seriesTitle = seriesTitle,
                seriesCoverUrl = seriesCoverUrl,
                episodes = episodes,
                currentEpisode = currentEpisode,
                onSelectionChanged = { updateSelectionState() },
            )
        } else {
            EpisodeDownloadController(
                contextRef = context,
                lifecycleOwner = lifecycleOwner,
                seriesId = seriesId,
                seriesTitle = seriesTitle,
                seriesCoverUrl = seriesCoverUrl,
                episodes = episodes,
                currentEpisode = currentEpisode,
                onSelectionChanged = { updateSelectionState() },
            )
        }

        // The grid has six columns, and the spacing decoration below uses the same span count. At
        // a density of 3.0, the spacing is 8*3+0.5=24.5, which truncates to 24 px.
        rvEpisodes.setup(GridLayoutManager(context, 6), episodeAdapter)
        // 8dp spacing converted to pixels
        rvEpisodes.addItemDecoration(GridSpacingItemDecoration(6, (8.0f * context.resources.displayMetrics.density + 0.5f).toInt(), false))

        // This is the first render, with selectAllMode false, so the cache row shows and
        // select-all keeps its default label.
        updateSelectionState()

        // Clicks
        ivClose.setOnClickListener { dismiss() }
        tvSelectAll.setOnClickListener {
            // This handler does not refresh the labels itself. They update only when the
            // controller calls the onSelectionChanged lambda passed to it in onCreate.
            downloadController.toggleSelectAll()
        }
        llCacheFile.setOnClickListener(EpisodeSheetClickListener(this, 2))
        tvBatchDownload.setOnClickListener {
            // dismiss leads to onDismiss, which releases the controller right after the batch is
            // started.
            downloadController.startBatchDownload()
            dismiss()
        }
        // Adapter
        // A tap opens choosing, and PopupSelectionListener (kind 5) chooses the tapped episode or
        // takes it back.
        episodeAdapter.itemClick { view, position, _ ->
            selectAllMode = true
            // The sheet switches modes and rebuilds the list before PopupSelectionListener acts on
            // the tapped position.
            updateSelectionState()
            @Suppress("UNCHECKED_CAST")
            PopupSelectionListener(this, 5).invoke(episodeAdapter as ItemAdapter, view, position)
        }
    }

    fun updateSelectionState() {
        if (!::downloadController.isInitialized) return

        // Refresh UI
        episodeAdapter.pendingHighlight = selectAllMode
        // The adapter list is rebuilt from the controller on every call, and pendingHighlight is
        // set just before that.
        episodeAdapter.setList(downloadController.episodeItems())
        // Select text
        tvSelectAll.text = context.getString(
            when {
                // Outside choosing mode, the label always asks to select all. In choosing mode, it
                // switches to deselect-all once at least one episode is selected.
                !selectAllMode -> R.string.episode_download_select_all
                downloadController.selectedCount() > 0 -> R.string.episode_download_deselect_all
                else -> R.string.episode_download_select_all
            },
        )

        // Show batch download button, hide cache button
        tvBatchDownload.isVisible = selectAllMode
        llCacheFile.isGone = selectAllMode

        // Update batch button + enabled
        if (selectAllMode) {
            // With 3 episodes selected, the text shows that count and the button is enabled. With
            // 0 selected, the button is disabled.
            tvBatchDownload.text = context.getString(R.string.episode_download_batch_count, downloadController.selectedCount())
            tvBatchDownload.isEnabled = downloadController.selectedCount() > 0
        }
    }

    override fun getPopupHeight(): Int {
        // The sheet takes 60% of the screen height, so a 2400 px screen gives 1440 px.
        return (ScreenUtils.getScreenHeight() * 0.6).toInt()
    }

    override fun onDismiss() {
        if (::downloadController.isInitialized) {
            // The controller is released before the base dismiss logic runs. The guard covers a
            // dismiss that happens before onCreate.
            downloadController.release()
        }
        super.onDismiss()
    }

}
