package app.ui.callbacks

import android.util.TypedValue
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity

/**
 * The value passed in depends on mode and is cast without checking, so a value of the wrong type
 * throws ClassCastException. Mode 2 takes the creator's date scopes: one tab per scope, and the
 * statistics of the selected one. The other modes (another version of the screen) stand in
 * SeriesDataDetailHandler.2.kt, kept out of the build.
 */
class SeriesDataDetailHandler(
    private val activity: SeriesDataDetailActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            2 -> {
                val creators = value as List<CreatorDataScopeBean>
                activity.dataScopes = creators
                val binding = activity.binding
                binding.tabContainer.removeAllViews()
                activity.tabViews.clear()
                val padH = activity.resources.getDimensionPixelSize(R.dimen.dp_8)
                val padV = activity.resources.getDimensionPixelSize(R.dimen.dp_8)
                creators.forEachIndexed { index, creator ->
                    val tab = TextView(activity).apply {
                        text = creator.name ?: ""
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_h6))
                        setPadding(padH, padV, padH, padV)
                        setOnClickListener(IndexedClickListener(index, 2, activity))
                    }
                    binding.tabContainer.addView(tab)
                    activity.tabViews.add(tab)
                }
                if (creators.isNotEmpty()) {
                    // The old tab index is reset to 0 when the new creator list is too short for
                    // it.
                    if (activity.selectedTab >= creators.size) {
                        activity.selectedTab = 0
                    }
                    activity.updateTabs()
                    activity.fetchDataScope()
                } else {
                    // With no creators, the statistics list is cleared so stale rows do not stay
                    // visible.
                    activity.gridAdapter.setList(emptyList())
                }
            }

            else -> throw IllegalArgumentException("SeriesDataDetailHandler has no mode $mode")
        }
    }
}
