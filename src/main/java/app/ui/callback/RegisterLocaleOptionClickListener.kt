/*
 * Handles the locale option dialog's clicks. Mode 0 closes it. Any other mode finds the currently
 * selected option and closes the dialog with a follow-up that receives that option.
 */
package app.ui.callback

import android.view.View
import app.player.DispatchRunnable
import app.series.ui.LocaleOption
import app.series.ui.SeriesRewardAdapter
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class RegisterLocaleOptionClickListener(private val dialog: RegisterLocaleOptionDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val adapter = dialog.adapter
                // Only LocaleOption entries are searched, and a null selectedValue is compared as
                // an empty string. The first option whose value matches wins.
                val item = adapter.items.filterIsInstance<LocaleOption>().find { SeriesRewardAdapter.sameValue(it.value, adapter.selectedValue.orEmpty()) }
                // With no match, the dialog stays open and nothing is dispatched, but the click is
                // still tracked.
                item?.let { dialog.dismissWith(DispatchRunnable(25, dialog, it)) }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
