package app.binding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/**
 * Views of the ranking page: loading indicator, the pager of ranking lists, the retry button and
 * the list of rankings. [variant] is the number the page passes last (8 the ranking page, 7 its
 * second version).
 */
class AppUiBinding(
    private val rootView: LinearLayout,
    val rankingLoading: ProgressBar,
    val pager: ViewPager2,
    val rankingRetry: Button,
    val rankList: RecyclerView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    val rankingList: RecyclerView get() = rankList
    val viewPager: ViewPager2 get() = pager
}
