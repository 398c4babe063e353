package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * The tab bar of the series details screen (the intro tab, and the comments tab with its count),
 * bound alike from its inline copy and its sticky copy.
 */
class SeriesDetailsTabBinding private constructor(
    val clTab: ConstraintLayout,
    val tvTabDetail: TextView,
    val llTabReview: LinearLayout,
    val tvTabReview: TextView,
    val tvCommentCount: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = clTab

    companion object {
        /** Binds one tab bar; a missing view fails with its id name. */
        @JvmStatic
        fun bind(root: View): SeriesDetailsTabBinding {
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SeriesDetailsTabBinding(
                root as ConstraintLayout,
                find(R.id.tv_tab_detail),
                find(R.id.ll_tab_review),
                find(R.id.tv_tab_review),
                find(R.id.tv_comment_count),
            )
        }
    }
}
