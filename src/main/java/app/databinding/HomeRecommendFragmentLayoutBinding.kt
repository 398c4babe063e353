package app.databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Views of the recommend feed tab (layout home_recommend_fragment_layout): the video list inside
 * its content layer, on the root frame (also kept as flRecommendRoot). [variant] is the number the
 * fragment passes when it builds the binding. The feed player screen shows the same layout with its
 * toolbar (back button, series link), load progress and profile overlay, which the tab leaves null.
 */
class HomeRecommendFragmentLayoutBinding(
    val variant: Int,
    private val rootView: FrameLayout,
    val auiVideoListView: AUIVideoFunctionListView,
    val contentLayer: CoordinatorLayout,
    val flRecommendRoot: FrameLayout,
    val backButton: ImageButton? = null,
    val loadProgress: ProgressBar? = null,
    val loadProgressText: TextView? = null,
    val moreText: TextView? = null,
    val playerToolbar: FrameLayout? = null,
    val profileOverlay: FrameLayout? = null,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView
}
