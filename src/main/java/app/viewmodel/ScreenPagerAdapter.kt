package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A pager of a fixed number of pages whose fragments the factory builds from their position (the
 * index screen's four main tabs).
 */
class ScreenPagerAdapter(
    activity: FragmentActivity,
    private val count: Int,
    private val factory: (Any?) -> Any?,
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment = factory(position) as Fragment
}
