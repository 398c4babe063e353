/*
 * Handles two home-screen callbacks by kind. Kind 0 stores a scroll position on the fragment, and
 * any other kind labels the search icon from hot-search results.
 */
package app.home

import android.widget.ImageView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HotSearchListBean

class HomeSearchLambda(
    private val kind: Int,
    private val fragment: HomeFragment,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Unit =
        when (kind) {
            0 -> with(fragment) {
                topPosition = arg as Int
            }
            else -> {
                val list = arg as List<HotSearchListBean>
                // An empty list or a blank first keyword yields null, so the search hint string is
                // used as the description instead.
                val keyword = list.firstOrNull()?.keyword?.takeIf { it.isNotBlank() }
                with(fragment) {
                    homeFragmentLayoutBinding.ivSearch
                        .contentDescription = keyword ?: getString(R.string.search_input_hint)
                }
            }
        }
}
