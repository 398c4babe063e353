/*
 * One click listener for BingeListFragment's menu entries, with the type given at construction
 * choosing the action. Types 0 and 1 set the filter to completed or ongoing, and any unlisted type
 * sets it empty. Types 2 to 5 open the purchases, following, likes and history screens. Type 6
 * asks for a refresh, and types 7 and 8 set the type.
 */
package app.home

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.MyPurchasesActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

class MineMenuClickListener(
    private val fragment: BingeListFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> fragment.setFilter("completed")
            1 -> fragment.setFilter("ongoing")
            2 -> fragment.startActivity(Intent(fragment.hostContext(), MyPurchasesActivity::class.java))
            3 -> fragment.startActivity(Intent(fragment.hostContext(), MyFollowingActivity::class.java))
            4 -> fragment.startActivity(Intent(fragment.hostContext(), MyLikesActivity::class.java))
            5 -> fragment.startActivity(Intent(fragment.hostContext(), WatchHistoryActivity::class.java))
            6 -> fragment.loadData(refresh = true)
            7 -> fragment.setType("manju")
            8 -> fragment.setType("broadcast_drama")
            else -> fragment.setFilter("")
        }
    }
}
