package app.databinding

import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Views of the recommend feed tab (layout home_recommend_fragment_layout): the video list inside
 * its content layer, on the root frame (also kept as flRecommendRoot). [variant] is the number the
 * fragment passes when it builds the binding.
 */
class HomeRecommendFragmentLayoutBinding(
    val variant: Int,
    private val rootView: FrameLayout,
    val auiVideoListView: AUIVideoFunctionListView,
    val contentLayer: CoordinatorLayout,
    val flRecommendRoot: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView
}
