/*
 * Throttles adapter item clicks and long clicks. A tap runs the action only if intervalMillis has
 * passed since the last accepted tap of the same kind. Clicks and long clicks keep separate
 * timestamps, so one kind never blocks the other.
 */
package app.callbacks2

import android.view.View
import adapter.ItemAdapter
import adapterutil.AdapterBinder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener

class ThrottledClickListener(
    private val intervalMillis: Long,
    private val action: (ItemAdapter, View, Int) -> Unit
) : OnItemClickListener, OnItemLongClickListener {

    // 最后触发时间保存在 AdapterBinder 中，所有监听器共享
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        // 判断两次操作的间隔是否大于设定值
        if (AdapterBinder.lastClickTime == 0L || currentTime - AdapterBinder.lastClickTime >= intervalMillis) {
            AdapterBinder.lastClickTime = currentTime
            @Suppress("UNCHECKED_CAST")
            action(adapter as ItemAdapter, view, position)
        }
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        if (AdapterBinder.lastLongClickTime == 0L || currentTime - AdapterBinder.lastLongClickTime >= intervalMillis) {
            AdapterBinder.lastLongClickTime = currentTime
            @Suppress("UNCHECKED_CAST")
            action(adapter as ItemAdapter, view, position)
        }
        // Reports the long press as consumed even when throttling skipped the action.
        return true
    }
}
