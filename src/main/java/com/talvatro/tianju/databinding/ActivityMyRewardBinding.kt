/*
 * Builds the rewards binding in one step. inflate creates activity_my_reward with no parent and
 * finds every view by id. There is no bind for a view made elsewhere.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the rewards screen (layout activity_my_reward): toolbar, the two summary numbers, the
 * "all" tab and the row of scope tabs, and the refreshable list of given rewards.
 */
class ActivityMyRewardBinding(
    private val rootView: LinearLayout,
    val toolbar: Toolbar,
    val totalRewardText: TextView,
    val rewardedSeriesText: TextView,
    val allTab: TextView,
    val scopeTabs: LinearLayout,
    val refreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyRewardBinding {
            // With a null parent the view is detached, and the layout root's own layout params are
            // not applied.
            val view = inflater.inflate(R.layout.activity_my_reward, null, false)
            // Any id missing from the layout throws a NullPointerException naming it, before a
            // binding exists.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a LinearLayout. Arguments follow the constructor's order, from
            // toolbar to list, so swapping two finds of the same view type would bind the wrong
            // views without any error.
            return ActivityMyRewardBinding(
                view as LinearLayout,
                find(R.id.my_reward_toolbar),
                find(R.id.my_reward_total),
                find(R.id.my_reward_series_count),
                find(R.id.my_reward_tab_all),
                find(R.id.my_reward_scope_tabs),
                find(R.id.my_reward_refresh),
                find(R.id.my_reward_list),
            )
        }
    }
}
