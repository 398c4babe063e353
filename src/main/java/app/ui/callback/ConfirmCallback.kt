/*
 * A no-argument callback over the episode download sheet whose result depends on action. Most
 * codes look up a view in the dialog by id and return it. Code 2 clears the whole selection, and
 * codes 3 and 4 only refresh the selection display.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog

class ConfirmCallback(
    val dialog: EpisodeDownloadSheetDialog,
    val action: Int
) : kotlin.jvm.functions.Function0<Any?> {

    override fun invoke(): Any? = when (action) {

        0 -> dialog.findViewById<ImageView>(R.id.iv_close)
        1 -> dialog.findViewById<LinearLayout>(R.id.ll_download_list)
        // Used as the batch confirm popup's onConfirm: cancels the selection, resets
        // selectAllMode, deselects everything and refreshes the sheet last so the display matches
        // the cleared state.
        2 -> {
            dialog.downloadController.cancelSelection()
            dialog.selectAllMode = false
            dialog.downloadController.deselectAll()
            dialog.updateSelectionState()
        }
        3 -> dialog.updateSelectionState()
        4 -> dialog.updateSelectionState()
        5 -> dialog.findViewById<RecyclerView>(R.id.rv)
        6 -> dialog.findViewById<TextView>(R.id.tv_title)
        else -> dialog.findViewById<TextView>(R.id.tv_title_top)
    }
}
