/*
 * Adapts one of two screens to ItemHost: a comment-management binding or a feed-player activity,
 * chosen by which constructor is used. hide removes the screen's chrome and reset brings it back.
 * For the binding, both also re-anchor the constraint layout; for the activity they only toggle
 * the player toolbar.
 */
package app.comment

import androidx.constraintlayout.widget.ConstraintSet
import app.databinding.ActivitySeriesCommentManageBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

/**
 * variant records which constructor ran and decides how target is cast. Any value other than 0 is
 * treated as the activity.
 */
internal class ChromeVisibilityAdapter private constructor(
    private val variant: Int,
    private val target: Any,
) : ItemHost {

    constructor(binding: ActivitySeriesCommentManageBinding) : this(0, binding)
    constructor(activity: HomeRecommendFeedPlayerActivity) : this(1, activity)

    override fun getView(): android.view.View = when (variant) {
        0 -> (target as ActivitySeriesCommentManageBinding).root
        else -> {
            val binding =
                (target as HomeRecommendFeedPlayerActivity).homeRecommendFragmentLayoutBinding
            binding.root
        }
    }

    override fun reset() {
        when (variant) {
            0 -> {
                val binding = target as ActivitySeriesCommentManageBinding
                binding.headerView.visibility = android.view.View.VISIBLE
                binding.footerView.visibility = android.view.View.VISIBLE
                // In ConstraintSet, side 3 is TOP, side 4 is BOTTOM and anchor 0 is the parent.
                // clone copies the current constraints so only these links change. Restoring pins
                // the bottoms to the seekbar top again.
                ConstraintSet().apply {
                    clone(binding.contentLayout)
                    connect(R.id.image, 3, 0, 3)
                    connect(R.id.image, 4, R.id.seekbar, 3)
                    connect(2131297922, 4, R.id.seekbar, 3)
                    applyTo(binding.contentLayout)
                }
            }
            else -> {
                val binding =
                    (target as HomeRecommendFeedPlayerActivity).homeRecommendFragmentLayoutBinding
                binding.playerToolbar?.visibility = android.view.View.VISIBLE
            }
        }
    }

    override fun hide() {
        when (variant) {
            0 -> {
                val binding = target as ActivitySeriesCommentManageBinding
                binding.headerView.visibility = android.view.View.GONE
                binding.footerView.visibility = android.view.View.GONE
                // With the header and footer gone, the bottoms move from the seekbar to the
                // parent's bottom, so the views stretch to the layout's edge.
                ConstraintSet().apply {
                    clone(binding.contentLayout)
                    connect(R.id.image, 3, 0, 3)
                    connect(R.id.image, 4, 0, 4)
                    connect(2131297922, 4, 0, 4)
                    applyTo(binding.contentLayout)
                }
            }
            else -> {
                val binding =
                    (target as HomeRecommendFeedPlayerActivity).homeRecommendFragmentLayoutBinding
                binding.playerToolbar?.visibility = android.view.View.GONE
            }
        }
    }
}
