/*
 * Handles the three click actions of FragmentPagerHost's play-record tab, chosen by action:
 * finishing the host activity, toggling edit mode on owner.getManageFragment(), and deleting the
 * selected records. Every path, including the early return, ends with the SensorsData
 * click-tracking call.
 */
package app.home

import android.view.View
import androidx.core.view.isVisible
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ClickActionListener(private val owner: FragmentPagerHost, private val action: Int) : View.OnClickListener {
    // 记录页点击功能封装
    // 返回 [app.home.ClickActionListener.action] = 0
    // 管理 [app.home.ClickActionListener.action] = 1
    // 删除 [app.home.ClickActionListener.action] = 其他
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.hostActivity().finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // 当前的播放记录页，可能为空
                val records = owner.getManageFragment()
                // 播放记录页不存在的话直接返回
                if (records == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Edit mode is flipped on the fragment first and then copied to its adapter, so
                // both agree before the redraw.
                records.editMode = !records.editMode
                // 退出编辑状态时，清空已选并取消列表项的选择
                if (!records.editMode) {
                    records.selectedItems.clear()
                    // Each item is cast to PlayRecordsBean, so an item of another type would throw
                    // ClassCastException here.
                    records.adapter.data.forEach { item -> (item as PlayRecordsBean).selected = false }
                }
                val recordsAdapter = records.adapter
                recordsAdapter.selectable = records.editMode
                // Redraws every row, so the new edit mode and any cleared selections show on
                // screen.
                recordsAdapter.notifyDataSetChanged()
                // 编辑状态，显示删除按钮
                if (records.editMode) {
                    // In edit mode the delete button shows and the title reads cancel; leaving
                    // edit mode hides the button and restores the manage text.
                    owner.binding.tvDelete.isVisible = true
                    val dataBind = owner.binding
                    val text = owner.getString(R.string.action_cancel)
                    val textView = dataBind.tvEdit
                    textView.text = text
                } else {
                    owner.binding.tvDelete.isVisible = false
                    val dataBind = owner.binding
                    val text = owner.getString(R.string.action_edit)
                    val textView = dataBind.tvEdit
                    textView.text = text
                }
                // 神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // 当前的播放记录页，可能为空
                val records = owner.getManageFragment()
                // Nothing is sent when the fragment is missing or when no item is selected.
                if (records != null) {
                    val selected = records.selectedItems
                    if (selected.isNotEmpty()) {
                        // 确认后只提交非空的 seriesId
                        records.confirmAndDeleteSelected()
                    }
                }
                // 神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
