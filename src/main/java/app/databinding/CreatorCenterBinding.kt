package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the creator centre (layout activity_creator_center): the header image, toolbar, the panel
 * below the header holding the creator's avatar, nickname and counts (fans, plays, works, comments),
 * the tab bar with the records and revenue tabs and the link to the reward records, the records list in its swipe-refresh, and the revenue page (layout
 * layout_creator_revenue_content, bound by the screen through ProfileContentBinding).
 */
class CreatorCenterBinding(
    private val rootView: ConstraintLayout,
    val ivTop: ImageView,
    val toolbar: Toolbar,
    val panel: LinearLayout,
    val ivAvatar: ImageView,
    val nicknameText: TextView,
    val fansCountText: TextView,
    val playCountText: TextView,
    val workCountText: TextView,
    val commentCountText: TextView,
    val tabBar: LinearLayout,
    val recordsTab: TextView,
    val revenueTab: TextView,
    val tvRewardRecords: TextView,
    val refreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val revenueContent: RevenueContent,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The screen's content layout, which takes the window insets. */
    val contentLayout: ConstraintLayout get() = rootView

    /** The included revenue page. */
    class RevenueContent(val scrollRoot: NestedScrollView) : ViewBinding {
        override fun getRoot(): NestedScrollView = scrollRoot
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): CreatorCenterBinding {
            val view = inflater.inflate(R.layout.activity_creator_center, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): CreatorCenterBinding {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return CreatorCenterBinding(
                view as ConstraintLayout,
                find(R.id.iv_top),
                find(R.id.toolbar),
                find(R.id.panel),
                find(R.id.iv_avatar),
                find(R.id.nickname_text),
                find(R.id.fans_count_text),
                find(R.id.play_count_text),
                find(R.id.work_count_text),
                find(R.id.comment_count_text),
                find(R.id.tab_bar),
                find(R.id.records_tab),
                find(R.id.revenue_tab),
                find(R.id.tv_reward_records),
                find(R.id.refresh_layout),
                find(R.id.recycler_view),
                RevenueContent(find(R.id.revenue_content)),
            )
        }
    }
}
