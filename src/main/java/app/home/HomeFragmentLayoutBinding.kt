package app.home

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/**
 * Views of the home screen (layout home_fragment_layout): the root, which also serves as the
 * header container that takes the top insets and the tab colour, the header background, the
 * search icon, the top image, the tab list and the page pager.
 */
class HomeFragmentLayoutBinding(
    private val rootView: ConstraintLayout,
    val headerContainer: ConstraintLayout,
    val headerBackground: View,
    val ivSearch: ImageView,
    val ivTopBg: ImageView,
    val rvTab: RecyclerView,
    val viewPager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
