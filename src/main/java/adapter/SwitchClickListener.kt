/*
 * Routes clicks from many screens through one listener, keyed by kind, with target and extra cast
 * differently in each branch. Each construction site must therefore pass the pair in the order its
 * branch expects. The secondary constructor fixes kind 8 for the ranking grid. Some branches
 * forward to a callback held by an adapter, while others edit an activity or dialog directly or
 * start an activity. Every branch except the banner one finishes with the analytics click track,
 * including on early returns.
 */
package adapter

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import actions.ValueAction
import app.cover.AppUtils
import app.series.episodes.IndexedItemAdapter
import app.series.episodes.SeriesOptionAdapter
import app.series.ui.CommentTypeAdapter
import app.series.ui.CreatorRewardSeriesOption
import app.series.ui.HomeRankingCardSlot
import app.series.ui.ImagePickerAdapter
import app.series.ui.IndexedItemViewHolder
import app.series.ui.SeriesGridAdapter3
import app.series.ui.SignInTaskAdapter
import app.ui.callback.ShowKeyboardRunnable
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import app.episode.EpisodeIntents
import upload.FeedbackImage

class SwitchClickListener(val kind: Int, val target: Any, val extra: Any) : View.OnClickListener {

    /**
     * The argument order is swapped on purpose: the holder becomes target and the adapter becomes
     * extra, which is how branch 8 reads them.
     */
    constructor(adapter: SeriesGridAdapter3, holder: BaseViewHolder) : this(8, holder, adapter)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as BaseViewHolder
                val owner = extra as ItemAdapter
                val bindingAdapterPosition = holder.bindingAdapterPosition
                // NO_POSITION (-1) means the row is unbound; the click is tracked but no provider
                // is called.
                if (bindingAdapterPosition == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // With a header layout, adapter position 4 corresponds to data item 3.
                val itemPosition = bindingAdapterPosition - if (owner.hasHeaderLayout()) 1 else 0
                // The provider is chosen by the row's view type, so each view type handles its own
                // clicks.
                // The adapter keeps its providers to itself; its own lookup is protected.
                val lookup = BaseProviderMultiAdapter::class.java.getDeclaredMethod("getItemProvider", Int::class.javaPrimitiveType).apply { isAccessible = true }
                // The method is looked up by reflection on every click and called with the row's
                // view type, so the provider matches the one that bound this row.
                val provider = lookup.invoke(owner, holder.itemViewType) as BaseItemProvider<Any>
                provider.onClick(holder, view, owner.data[itemPosition], itemPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            1 -> {
                // Handled entirely by the banner adapter. This branch makes no analytics call of
                // its own.
                // The banner keeps its listener to itself; it reads the page's data and position from
                // the tags it set on the item view.
                val listenerField = BannerAdapter::class.java.getDeclaredField("mOnBannerListener").apply { isAccessible = true }
                // A null listener leaves the click unhandled, since the call below is null-safe.
                val bannerListener = listenerField.get(target as BannerAdapter<*, *>) as OnBannerListener<Any?>?
                val itemView = (extra as RecyclerView.ViewHolder).itemView
                // The position tag is cast to Int, so the banner must have set it on this item
                // view.
                bannerListener?.OnBannerClick(itemView.getTag(R.id.banner_data_key), itemView.getTag(R.id.banner_pos_key) as Int)
                return
            }
            2 -> {
                // Walk up the hierarchy to the nearest view tagged with a click action
                var currentView: View? = extra as View
                var mutatedAction: (() -> Any?)? = null
                while (currentView != null) {
                    val tag = currentView.getTag(R.id.oneNumberView)
                    // Generic erasure means this cast checks only that the tag is a zero-argument
                    // function; any other tag yields null and the walk goes on to the parent.
                    val action = tag as? () -> Any?
                    if (action != null) {
                        mutatedAction = action
                        break
                    }
                    val parent = currentView.getParent()
                    // The walk ends at the first parent that is not a View, such as the root of
                    // the window.
                    currentView = if (parent is View) parent else null
                }
                // If no ancestor carries an action, nothing runs, but the click is still tracked.
                mutatedAction?.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            3 -> {
                val activity = target as CreatorApplyActivity
                // A row is removed only while more than one remains, so the container never
                // becomes empty: with two rows, one is removed and one stays.
                if (activity.itemViews.size > 1) {
                    (activity.binding.itemContainer as LinearLayout).removeView(extra as View)
                    activity.itemViews.remove(extra as View)
                    // The view is removed from both the layout and the list before refreshing, so
                    // the refresh sees the new count.
                    activity.refreshItemViews()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            4 -> {
                val activity = target as SetupSelectionActivity
                // The option is stored before applySelection runs, and a null text is passed as an
                // empty string.
                activity.selectedOption = extra as String
                activity.applySelection((activity.binding.editText as EditText).text?.toString() ?: "")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            5 -> {
                val holder = target as IndexedItemViewHolder
                val itemAdapter = extra as IndexedItemAdapter
                val bindingAdapterPosition2 = holder.bindingAdapterPosition
                // The adapter position, not a data index, is passed to onItemClick, and only when
                // the row is bound.
                if (bindingAdapterPosition2 != -1) {
                    itemAdapter.onItemClick.invoke(bindingAdapterPosition2)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            6 -> {
                val optionAdapter = target as SeriesOptionAdapter
                val option = extra as CreatorRewardSeriesOption
                // The option captured at bind time is passed on unchanged.
                optionAdapter.onOptionClick.invoke(option)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            7 -> {
                val adapter = target as ImagePickerAdapter
                val imageItem = extra as FeedbackImage
                val items = adapter.data
                val feedbackImages = ArrayList<FeedbackImage>()
                // Only FeedbackImage entries are counted, so the index ignores any other item
                // types in data.
                for (obj in items) {
                    if (obj is FeedbackImage) {
                        feedbackImages.add(obj)
                    }
                }
                // With data [image A, other, image B], clicking B gives the filtered list [A, B]
                // and index 1; indexOf matches by equals, and a miss calls nothing.
                val index = feedbackImages.indexOf(imageItem)
                if (index >= 0) {
                    adapter.onRemoveClick.invoke(Integer.valueOf(index))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            8 -> {
                val adapter = extra as SeriesGridAdapter3
                val holder2 = target as BaseViewHolder
                // getOrNull returns null for NO_POSITION (-1) or a stale position, which ends the
                // click without navigating.
                val homeRankingCardSlot = adapter.items.getOrNull(holder2.bindingAdapterPosition) as HomeRankingCardSlot?
                if (homeRankingCardSlot == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val seriesCard = homeRankingCardSlot.series
                if (seriesCard == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // A 500 ms debounce is shared by every card of the adapter through lastUpdateTime,
                // on the monotonic clock. With the last accepted click at 1000 and this one at
                // 1300, this click is dropped.
                if (elapsedRealtime - adapter.lastUpdateTime < 500) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // The time is updated only for accepted clicks, so the window counts from the last
                // click that navigated.
                adapter.lastUpdateTime = elapsedRealtime
                val context = view.getContext()
                val query = adapter.query
                val intent =
                    if (seriesCard.type == "manju" || query == "manju") {
                        EpisodeIntents.createIntent(
                            view.getContext(),
                            seriesCard.seriesId,
                            0,
                        )
                    } else {
                        Intent(view.getContext(), SeriesNewDetailsActivity::class.java)
                            .putExtra(
                                "seriesId",
                                seriesCard.seriesId,
                            )
                    }
                context.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            9 -> {
                val adapter = target as SignInTaskAdapter
                val signInTaskBean = extra as SignInTaskBean
                // The task bean captured at bind time is handed to onGoClick.
                adapter.onGoClick.invoke(signInTaskBean)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            10 -> {
                val adapter = target as CommentTypeAdapter
                val imageItem = extra as FeedbackImage
                val items2 = adapter.data
                val feedbackImages2 = ArrayList<FeedbackImage>()
                // As in the image picker branch, the index counts FeedbackImage entries only; a
                // miss calls nothing.
                for (obj2 in items2) {
                    if (obj2 is FeedbackImage) {
                        feedbackImages2.add(obj2)
                    }
                }
                val index2 = feedbackImages2.indexOf(imageItem)
                if (index2 >= 0) {
                    adapter.onRemoveClick.invoke(Integer.valueOf(index2))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            11 -> {
                val dramaTimerCustomDialog = extra as DramaTimerCustomDialog
                // Input is trimmed and parsed; null, empty or non-numeric text becomes 0, so " 15
                // " gives 15 and "abc" gives 0.
                val minutes =
                    ((target as EditText).text?.toString()?.trim()
                        ?.toIntOrNull()) ?: 0
                // Zero or negative minutes keep the dialog open and show a toast; any positive
                // value dismisses it with the minutes wrapped in a ValueAction.
                if (minutes <= 0) {
                    AppUtils.showToast(
                        dramaTimerCustomDialog.activity.getString(2131886481),
                    )
                } else {
                    dramaTimerCustomDialog.dismissWith(ValueAction(minutes, 6, dramaTimerCustomDialog))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            else -> {
                val seriesRewardConfirmDialog = target as SeriesRewardConfirmDialog
                // The confirmed flag makes a repeat click do nothing, so dismissWith runs once per
                // dialog.
                if (!seriesRewardConfirmDialog.confirmed) {
                    seriesRewardConfirmDialog.confirmed = true
                    (extra as TextView).setEnabled(false)
                    seriesRewardConfirmDialog.dismissWith(ShowKeyboardRunnable(seriesRewardConfirmDialog, 8))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
