/*
 * Handles the three click targets of the play-history page, chosen by type: 0 closes the host
 * activity, 1 toggles edit mode on the current page and swaps the header controls, and any other
 * value sends a delete request for the selected records. Each branch reports the click to
 * SensorsDataAutoTrackHelper after its work, including when there is no current page.
 */
package app.home

import android.view.View
import app.callbacks2.ContentResultHandler
import app.callbacks2.DeleteHistoryRequest
import app.viewmodel.RequestErrorHandler
import request.RequestHelper as RequestLauncher
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 播放记录页：返回、切换编辑状态、删除选中记录的点击监听器
 */
class ActionClickListener(

    private val fragment: FragmentPagerHost,
    private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                fragment.hostActivity().finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            1 -> {
                val currentPage = fragment.currentPage()
                if (currentPage == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                } else {
                    currentPage.editMode = !currentPage.editMode
                    // Leaving edit mode clears the page's selection list and resets each bean's
                    // selected flag, so the next edit session starts with nothing checked.
                    if (!currentPage.editMode) {
                        currentPage.selectedRecords.clear()
                        currentPage.getAdapter().data.forEach {
                            (it as PlayRecordsBean).selected = false
                        }
                    }
                    val adapter = currentPage.getAdapter()
                    adapter.isSelectable = currentPage.editMode
                    // A full refresh is needed because every row changes its selectable look at
                    // the same moment.
                    adapter.notifyDataSetChanged()
                    // The header follows the new mode: the delete button shows and the title
                    // switches to the select-all label in edit mode, and they revert when edit
                    // mode ends.
                    if (currentPage.editMode) {
                        fragment.mDataBind.tvDelete.visibility = View.VISIBLE
                        fragment.mDataBind.titleText.text =
                            fragment.getString(R.string.btn_selected_all)
                    } else {
                        fragment.mDataBind.tvDelete.visibility = View.GONE
                        fragment.mDataBind.titleText.text =
                            fragment.getString(R.string.text_edit)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }

            else -> {
                val currentPage = fragment.currentPage()
                if (currentPage != null) {
                    val selected = currentPage.selectedRecords
                    if (selected.isNotEmpty()) {
                        // Records whose seriesId is null or empty are dropped, so the id list can
                        // be shorter than the selection; three selected records, one with a null
                        // and one with an empty seriesId, give a one-element list.
                        val ids = selected.mapNotNull {
                            it.seriesId?.takeIf { id -> id.isNotEmpty() }
                        }
                        val viewModel = currentPage.viewModel
                        // The result goes to a ContentResultHandler with code 2 on the page's own
                        // viewModel, and failures go to the DELETE_HISTORY error handler.
                        RequestLauncher.launch(
                            viewModel,
                            DeleteHistoryRequest(ids),
                            ContentResultHandler(viewModel, 2),
                            RequestErrorHandler.DELETE_HISTORY
                        )
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
