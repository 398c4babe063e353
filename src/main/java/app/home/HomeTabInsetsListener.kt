/*
 * Keeps the home tab row below the status bar and forwards tab clicks to HomeFragment. It stores
 * the status-bar inset, shifts the row's top margin by it and then restyles the header.
 */
package app.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class HomeTabInsetsListener(val _owner: HomeFragment) : OnItemClickListener, OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {

        // The row's top margin is the status-bar inset plus a fixed dimension; for example, a 63
        // px inset and a 24 px dimension give 87 px. The insets are returned unconsumed.
        _owner.lastPosition = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val header = _owner.homeFragmentLayoutBinding.rvTab
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = _owner.lastPosition + _owner.resources.getDimensionPixelSize(2131100045)
        header.layoutParams = params
        _owner.updateHeaderStyle(_owner.topPosition)
        return insets
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The video job is cancelled before the clicked tab is selected.
        _owner.cancelVideoJob()
        _owner.selectTab(position, true)
    }
}
