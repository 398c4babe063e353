package app.home

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.BannerNestedScrollHost
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import com.youth.banner.Banner

/**
 * Views of the featured page's list header (layout fragment_home_episode_header): the banner, the
 * recent-play bar, the home icon strip with its indicator and the header list.
 */
class FragmentHomeEpisodeHeaderBinding(
    private val rootView: ConstraintLayout,
    val banner: Banner<*, *>,
    val clRecentPlay: ConstraintLayout,
    val homeIconsHost: BannerNestedScrollHost,
    val homeIconsIndicator: HomeIconsIndicatorView,
    val headerList: RecyclerView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
