/*
 * Updates HomeFragment state according to key: key 0 stores the value as topPosition. Any other
 * key treats the value as a hot-search list and sets the search image's content description to the
 * first non-blank keyword, or to the default hint.
 */
package app.home

import android.widget.ImageView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HotSearchListBean

class ValueCallback2(
    private val owner: HomeFragment,
    private val key: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (key) {
            0 -> owner.topPosition = value as Int
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<HotSearchListBean>
                val keyword = list.firstOrNull()?.keyword?.takeIf { it.isNotBlank() }
                owner.homeFragmentLayoutBinding.ivSearch.contentDescription =
                    keyword ?: owner.getString(R.string.home_search_hint)
            }
        }
    }
}
