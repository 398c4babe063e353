/*
 * Handles clicks on the play record screen, with the action code choosing the behaviour: go back
 * or leave edit mode, reload, filter by record type, toggle edit mode, or ask the server to delete
 * the listed series. The type filters do nothing while edit mode is on. Every click, whatever its
 * action, is then reported to the analytics helper.
 */
package app.ui.callbacks

import android.view.View
import android.widget.TextView
import app.callbacks2.CommentCallback
import app.callbacks2.MessageHandler
import app.callbacks2.DeleteHistoryRequest
import helper.RecyclerViewUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PlayRecordClickListener(private val activity: PlayRecordActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = activity
        when (action) {
            0 -> {
            if (b.isEditMode) b.exitEditMode() else b.finish()
            }
            1 -> {
            // The page number is reset before loadRecords so the reload starts from the first
            // page.
            b.pageNum = 1
            b.loadRecords()
            }
            2 -> {
            if (!b.isEditMode) b.setRecordType("manju")
            }
            3 -> {
            if (!b.isEditMode) b.setRecordType("broadcast_drama")
            }
            4 -> {
            if (b.isEditMode) {
                b.exitEditMode()
            } else {
                // While editing, the title changes and two controls are disabled, so the list
                // cannot be switched in the middle of an edit.
                b.isEditMode = true
                val binding = b.binding
                // show the delete button and disable the other actions while editing
                (binding.d as TextView).visibility = View.VISIBLE
                (binding.f as TextView).text = b.getString(R.string.mine_play_history)
                (binding.h as TextView).isEnabled = false
                (binding.g as TextView).isEnabled = false
                val adapter = b.adapter
                adapter.editMode = true
                // The whole list is redrawn because editMode applies to every row, not just one
                // item.
                adapter.notifyDataSetChanged()
            }
            }
            else -> {
                if (b.playRecords.isNotEmpty()) {
                    // Records whose seriesId is null or empty are skipped; for example, ids "a",
                    // null and "" give the list [a].
                    val ids = b.playRecords.mapNotNull { it.seriesId?.takeIf { id -> id.isNotEmpty() } }
                    val viewModel = b.viewModel
                    // The delete request runs through the view model, and its outcome goes to
                    // CommentCallback with code 2.
                    RequestHelper.launchRequest(
                        viewModel,
                        DeleteHistoryRequest(ids),
                        CommentCallback(viewModel, 2),
                        MessageHandler.DEFAULT
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
