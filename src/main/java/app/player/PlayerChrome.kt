/*
 * Shows and hides the player chrome for one of two hosts: an EpisodePlayerLayoutBinding (kind 0)
 * or a HomeRecommendFeedPlayerActivity (kind 1). Each constructor sets kind and stores the host in
 * target. view, show and hide branch on kind and cast target back, so the two fields must stay
 * paired. For the binding, show and hide toggle the header and footer, then pass the constraint
 * layout and the toolbar and pager ids to m_2. For the activity, they only toggle playerToolbar.
 */
package app.player

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.EpisodePlayerLayoutBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import x.m_2

class PlayerChrome : ChromeView {
    /**
     * Set only by the constructors: 0 goes with a binding target and 1 with an activity target.
     * The else branches below treat every non-zero value as the activity.
     */
    val kind: Int
    val target: Any

    constructor(binding: EpisodePlayerLayoutBinding) {
        kind = 0
        target = binding
    }

    constructor(activity: HomeRecommendFeedPlayerActivity) {
        kind = 1
        target = activity
    }

    override val view: View
        get() = when (kind) {
            // For the binding, the root of the binding is the chrome's view. For the activity, it
            // is the root of its recommend layout binding, cast to FrameLayout.
            0 -> (target as EpisodePlayerLayoutBinding).root
            else -> (target as HomeRecommendFeedPlayerActivity).homeRecommendFragmentLayoutBinding.root as FrameLayout
        }

    override fun show() {
        when (kind) {
            0 -> {
                val binding = target as EpisodePlayerLayoutBinding
                binding.headerView.visibility = View.VISIBLE
                binding.footerView.visibility = View.VISIBLE
                m_2().apply {
                    c(binding.constraintLayout as ConstraintLayout)
                    // show and hide make the same call on linearToolbar here and share the c and a
                    // calls around the d calls.
                    d(R.id.linearToolbar, 3, 0, 3)
                    // In show, R.id.contentView and 3 are passed for the toolbar's second call and
                    // for the pager. hide passes 0 and 4 in the same places.
                    d(R.id.linearToolbar, 4, R.id.contentView, 3)
                    d(R.id.pager, 4, R.id.contentView, 3)
                    a(binding.constraintLayout as ConstraintLayout)
                }
            }
            else -> {
                val activity = target as HomeRecommendFeedPlayerActivity
                (activity.homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout).visibility = View.VISIBLE
            }
        }
    }

    override fun hide() {
        when (kind) {
            0 -> {
                val binding = target as EpisodePlayerLayoutBinding
                binding.headerView.visibility = View.GONE
                binding.footerView.visibility = View.GONE
                m_2().apply {
                    c(binding.constraintLayout as ConstraintLayout)
                    d(R.id.linearToolbar, 3, 0, 3)
                    // Same call sequence as show, except that 0 and 4 stand where show passes
                    // R.id.contentView and 3.
                    d(R.id.linearToolbar, 4, 0, 4)
                    d(R.id.pager, 4, 0, 4)
                    a(binding.constraintLayout as ConstraintLayout)
                }
            }
            else -> {
                // The activity host has no header or footer here, so only the toolbar frame is
                // hidden.
                val activity = target as HomeRecommendFeedPlayerActivity
                (activity.homeRecommendFragmentLayoutBinding.playerToolbar as FrameLayout).visibility = View.GONE
            }
        }
    }
}
