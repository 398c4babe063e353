/*
 * Routes ItemAdapter clicks to the bottom popup that created this listener, with type choosing
 * both the cast and the handling. Types 0 to 2 keep a single selected row and refresh only the old
 * and new rows. Types 3, 6, 7 and 8 pass the picked element to a callback and close the popup. The
 * remaining types delegate to the dialog's own item handler. The popup is cast without a check, so
 * type must match the popup's real class or a ClassCastException is thrown.
 */
package app.ui.callback

import adapter.ItemAdapter
import android.view.View
import com.talvatro.tianju.network.bean.CommentReportChoice
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.ui.popup.CoinRechargeCountryDialog
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.talvatro.tianju.ui.popup.NavigationBarBottomPopupView
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import app.model.PlaybackSpeed
import app.model.StatusItemSimple

/**
 * Adapter selection dispatcher that forwards list clicks to the matching
 * popup-specific handling. Switch on [type] to identify which popup owns the call.
 */
class PopupSelectionListener(
    val popup: NavigationBarBottomPopupView,
    val type: Int
) : Function3<ItemAdapter, View, Int, Unit> {

    override fun invoke(adapter: ItemAdapter, view: View, position: Int) {
        when (type) {
        0 -> {
            val countryAdapter = (popup as CoinRechargeCountryDialog).adapter
            // Out-of-range positions and taps on the already selected row are ignored. For
            // example, going from previous 2 to a click on 5 redraws rows 2 and 5, while a
            // previous of -1 redraws only row 5.
            if (position >= 0) {
                val items = countryAdapter.data
                if (position < items.size) {
                    val previous = countryAdapter.selectedPosition
                    if (position != previous) {
                        countryAdapter.selectedPosition = position
                        if (previous >= 0 && previous < items.size) {
                            countryAdapter.notifyItemChanged(previous)
                        }
                        countryAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
        1 -> {
            val dialog = popup as CoinRechargePayDialog
            // Clicks are ignored while submitting. Otherwise channelConfirmed is set and
            // onChannelChanged runs even when the same or an out-of-range row is tapped.
            if (!dialog.submitting) {
                dialog.channelConfirmed = true
                val channelAdapter = dialog.channelAdapter
                if (position >= 0) {
                    val items = channelAdapter.data
                    if (position < items.size) {
                        val previous = channelAdapter.selectedPosition
                        if (previous != position) {
                            channelAdapter.selectedPosition = position
                            if (previous >= 0 && previous < items.size) {
                                channelAdapter.notifyItemChanged(previous)
                            }
                            channelAdapter.notifyItemChanged(channelAdapter.selectedPosition)
                        }
                    }
                }
                dialog.onChannelChanged()
            }
        }
        2 -> {
            val reasonAdapter = (popup as CommentReportDialog).reasonAdapter
            if (position >= 0) {
                val items = reasonAdapter.data
                if (position < items.size) {
                    // Selection lives on the items themselves. indexOfFirst returns -1 when
                    // nothing is selected, and in that case only the new row is marked and
                    // redrawn.
                    val current = items.indexOfFirst { (it as CommentReportChoice).selected }
                    if (current != position) {
                        if (current >= 0) {
                            (items[current] as CommentReportChoice).selected = false
                            reasonAdapter.notifyItemChanged(current)
                        }
                        (items[position] as CommentReportChoice).selected = true
                        reasonAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
        // getOrNull turns an out-of-range tap into a no-op, and the callback receives both the
        // position and the episode's id.
        3 -> (popup as DramaEpisodeListDialog).episodeAdapter.data.getOrNull(position)?.let { episode ->
            popup.onEpisodeClick(position, episode.episodeId)
            popup.dismiss()
        }
        4 -> {
            val dialog = popup as DramaTimerDialog
            // The index is used directly with no bounds check. An item whose value is "-1" still
            // reaches itemClick but keeps the dialog open.
            val item = dialog.timerListAdapter.data[position] as StatusItemSimple
            dialog.itemClick(item)
            if (item.value != "-1") {
                dialog.dismiss()
            }
        }
        5 -> {
            val dialog = popup as EpisodeDownloadSheetDialog
            // Selection is delegated to the download controller together with the current
            // select-all mode, and the sheet's selection state is then refreshed.
            dialog.downloadController.select(position, dialog.selectAllMode)
            dialog.updateSelectionState()
        }
        6 -> (popup as LoginCountryCodeDialog).locales.getOrNull(position)?.let { locale ->
            popup.onSelected(locale)
            popup.dismiss()
        }
        7 -> (popup as SettingsLanguageDialog).languages.getOrNull(position)?.let { language ->
            popup.onSelected(language)
            popup.dismiss()
        }
        8 -> (popup as SettingsVideoQualityDialog).qualities.getOrNull(position)?.let { quality ->
            popup.onSelected(quality)
            popup.dismiss()
        }
        9 -> {
            val dialog = popup as VideoFeedbackDialog
            val selected = dialog.typeAdapter.data[position] as FeedbackTypeBean
            // Items are matched by dictValue, so every item that shares the clicked dictValue is
            // marked selected, and the whole list is redrawn.
            dialog.typeAdapter.data.forEach { item ->
                (item as FeedbackTypeBean).selected = item.dictValue == selected.dictValue
            }
            dialog.typeAdapter.notifyDataSetChanged()
            dialog.selectedType = selected
        }
        10 -> {
            val dialog = popup as VideoQualityDialog
            dialog.itemClick(position)
            dialog.dismiss()
        }
        else -> {
            // This branch covers type 11 and any other unmatched value, all of which are treated
            // as the speed dialog.
            val dialog = popup as VideoSpeedDialog
            dialog.itemClick(dialog.speedListAdapter.data[position] as PlaybackSpeed)
            dialog.dismiss()
        }
        }
    }
}
