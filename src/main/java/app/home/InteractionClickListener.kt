/*
 * One click listener for HomeMessageFragment's interaction buttons, with the type given at
 * construction choosing the action. Type 0 reloads the fragment and 1 reloads all through the view
 * model. Types 2, 3 and any other value call loadDetail with a code, then open the fans, likes or
 * comments list.
 */
package app.home

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity

class InteractionClickListener(
    private val fragment: HomeMessageFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> fragment.reload()
            1 -> fragment.viewModel.reloadAll()
            2 -> {
                fragment.viewModel.loadDetail(4)
                fragment.startActivity(
                    Intent(fragment.hostContext(), FansListActivity::class.java)
                        .putExtra("fans_list_initial_tab", 1)
                )
            }
            3 -> {
                fragment.viewModel.loadDetail(3)
                fragment.startActivity(Intent(fragment.hostContext(), LikeReceivedListActivity::class.java))
            }
            else -> {
                fragment.viewModel.loadDetail(2)
                fragment.startActivity(Intent(fragment.hostContext(), CommentReceivedListActivity::class.java))
            }
        }
    }
}
