package app.callbacks2

import android.view.View
import adapter.ItemAdapter
import app.listener.OnItemClickListener
import app.listener.OnItemLongClickListener
import adapterutil.AdapterBinder

/**
 * Click and long click keep separate timestamps in AdapterBinder, so one long click never blocks a
 * plain click.
 */
class ThrottledClickListener(
    private val intervalMillis: Long,
    private val action: (ItemAdapter, View, Int) -> Unit
) : OnItemClickListener, OnItemLongClickListener {

    // 最后触发时间保存在 AdapterBinder 中，所有监听器共享
    override fun onItemClick(adapter: ItemAdapter, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        // 判断两次操作的间隔是否大于设定值
        if (AdapterBinder.lastClickTime == 0L || currentTime - AdapterBinder.lastClickTime >= intervalMillis) {
            // Stored before action runs; with intervalMillis 500, a second click 300 ms later is
            // dropped.
            AdapterBinder.lastClickTime = currentTime
            action(adapter, view, position)
        }
    }

    override fun onItemLongClick(adapter: ItemAdapter, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        if (AdapterBinder.lastLongClickTime == 0L || currentTime - AdapterBinder.lastLongClickTime >= intervalMillis) {
            AdapterBinder.lastLongClickTime = currentTime
            action(adapter, view, position)
        }
    }
}
