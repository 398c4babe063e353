/*
 * Builds the filter header from the filter index groups and applies pages of filtered results,
 * with the constructor's type choosing which. For type 0, each group gets its own flexbox
 * RecyclerView whose options start with a leading title entry. Each group is also registered as a
 * FilterGroupSlot in items and given an empty entry in params. Once every group is in place, a
 * pending keyword is moved into params and loadData runs. Result pages then arrive under the other
 * type and are paged by pageNum and pageSize.
 */
package app.ui.callbacks

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.exposure.SensorsTracker
import app.player.MultiActionLambda
import app.series.ui.HomeListAdapter
import helper.RecyclerViewUtils
import adapterutil.AdapterBinder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FilterIndexBean
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.ui.activity.FilterActivity

class FilterResultHandler(
    val activity: FilterActivity,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val options = p1 as List<FilterIndexBean>
                // Everything from an earlier build is cleared first, so calling this again
                // replaces the header instead of adding more groups.
                activity.params.clear()
                activity.items.clear()
                activity.searching = false
                activity.titleView = null
                activity.filterHeadLayoutBinding.primary.removeAllViews()

                options.forEachIndexed { index, group ->
                    val childAdapter = HomeListAdapter(2131493078, null, 0)
                    // The first group has no top margin.
                    val topDp = if (index == 0) 0f else 10f
                    // Converts dp to px with rounding: at density 2.75, 10 dp gives 27.5 + 0.5 =
                    // 28 px.
                    val topPx = (topDp * activity.resources.displayMetrics.density + 0.5f).toInt()
                    val gapPx = (10f * activity.resources.displayMetrics.density + 0.5f).toInt()

                    val tempContainer = RecyclerView(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = gapPx
                            marginEnd = gapPx
                            // Only set when positive, so the first group keeps its default top
                            // margin.
                            if (topPx > 0) topMargin = topPx
                        }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Nested scrolling is off so the group's list does not scroll on its own
                        // inside the header.
                        isNestedScrollingEnabled = false
                    }

                    // The slot ties together the group's view, adapter, position and key. It is
                    // what FilterOptionSelectLambda receives for clicks in this group.
                    val slot = FilterGroupSlot(
                        recyclerView = tempContainer,
                        adapter = childAdapter,
                        groupIndex = index,
                        filterKey = group.key,
                        multiple = group.multiple
                    )
                    activity.items.add(slot)

                    val candidates = ArrayList<FilterOptionBean>(group.options.size)
                    // Options are copied with match = false, so no real option starts selected.
                    for (opt in group.options) candidates.add(opt.copy(match = false))

                    val list = ArrayList(candidates)
                    // The leading entry has an empty value and the group's title and is marked
                    // match = true. Position 0 therefore starts selected, in step with the empty
                    // value stored for this key in params.
                    list.add(0, FilterOptionBean(value = "", name = group.title, match = true))

                    val layoutManager = FlexboxLayoutManager(activity)
                    layoutManager.flexDirection = FlexDirection.ROW
                    layoutManager.justifyContent = JustifyContent.FLEX_START
                    RecyclerViewUtils.setup(tempContainer, layoutManager, childAdapter)
                    childAdapter.setList(list)
                    AdapterBinder.setOnItemClick(childAdapter, FilterOptionSelectLambda(activity, slot))

                    // Every group key starts with an empty value, which matches the leading
                    // entry's value.
                    activity.params[group.key] = ""

                    // Group 0 is added directly, with a divider when more groups follow. Group 1
                    // is wrapped in a FrameLayout. Groups from index 2 on are added with
                    // visibility GONE.
                    when (index) {
                        0 -> {
                            activity.filterHeadLayoutBinding.primary.addView(tempContainer)
                            if (options.size > 1) {
                                activity.filterHeadLayoutBinding.primary.addView(activity.createDivider())
                            }
                        }
                        1 -> {
                            val parent = activity.filterHeadLayoutBinding.primary
                            val isThree = options.size > 2
                            val frame = FrameLayout(activity)
                            frame.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            frame.addView(tempContainer)

                            if (isThree) {
                                // The title item appears only when there are three or more groups,
                                // sitting at the end of group 1's frame. titleView keeps its
                                // TextView, and a tap goes to FilterClickListener type 2.
                                val titleItem = activity.layoutInflater.inflate(R.layout.filter_title_item, frame, false)
                                activity.titleView = titleItem.findViewById<TextView>(R.id.filter_title_item)
                                titleItem.setOnClickListener(FilterClickListener(activity, 2))

                                val params = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.END or Gravity.CENTER_VERTICAL
                                )
                                params.marginEnd = (4f * activity.resources.displayMetrics.density + 0.5f).toInt()
                                frame.addView(titleItem, params)
                            }
                            parent.addView(frame)
                        }
                        else -> {
                            tempContainer.visibility = View.GONE
                            activity.filterHeadLayoutBinding.primary.addView(tempContainer)
                        }
                    }
                }

                // A closing divider follows the last group whenever any group exists.
                if (options.isNotEmpty()) {
                    activity.filterHeadLayoutBinding.primary.addView(activity.createDivider())
                }

                // A non-blank keyword becomes the title parameter once and is then cleared, so a
                // later rebuild doesn't apply it again.
                activity.keyword?.takeIf { it.isNotBlank() }?.let { title ->
                    activity.params["title"] = title
                    activity.keyword = null
                }
                // loadData runs only after params holds every group key, so the first request
                // carries the full set of keys.
                activity.loadData()
            }
            else -> {
                val result = p1 as BasePageResponse<*>
                // Page 1 replaces the list and is also reported to SensorsTracker as FilterResultView.
                // Later pages are appended.
                if (activity.pageNum == 1) {
                    activity.getAdapter().setList(result.rows as List<Any>)
                    SensorsTracker.trackWith("FilterResultView", MultiActionLambda(15, activity, result))
                } else {
                    activity.getAdapter().addData(result.rows as List<Any>)
                }
                // Example: with pageSize 20, 12 rows ends load-more and 20 rows completes it. pageNum
                // then advances for the next request.
                if (result.rows.size < activity.pageSize) {
                    activity.getAdapter().loadMoreModule.loadMoreEnd(false)
                } else {
                    activity.getAdapter().loadMoreModule.loadMoreComplete()
                }
                activity.pageNum += 1
            }
        }
    }
}
