package app.ui.callbacks

import H0.DialogCallback
import T1.ActionCallback
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity

class SeriesDetailListener(private val activity: SeriesDataDetailActivity)
    : ActionCallback, DialogCallback {
    override fun onRetry() {
        val id = activity.seriesId
        // With a blank id, retry does nothing.
        if (id.isNotBlank()) {
            activity.detailViewModel.load(id)
            activity.seriesViewModel.refresh()
        }
    }

    override fun onDismiss() {
        // Dismissal reloads with false, unlike retry.
        activity.loadData(false)
    }
}
