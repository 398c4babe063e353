/*
 * Routes callbacks from many unrelated interfaces through one class. Each instance is built with
 * an integer kind and a target object. Each overridden method casts target to the type it expects
 * and forwards the event there. Methods that serve several callers branch on kind, while
 * single-purpose methods assume target already has the matching type, so pairing the wrong
 * constructor with a listener fails with a ClassCastException at the first callback. Player events
 * are relayed to a PlayerViewHolder and then to that holder's own callback, with the holder's
 * adapter position in place of the position argument. The accept method writes a request into a
 * Parcel and sends it one-way to a remote binder, and release returns pooled requests to a deque
 * held in target.
 */
package app.dispatch

import adapter.ImageGridAdapter

import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.Log
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.F_2

import base.ContextSource
import binding.RootBinding

import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

import component.ComponentImpl

import episodeplayer.FeedPlayerViewHolder

import feedback.DialogActionListener

import flow.Flow
import flow.FlowCollector

import flowinternal.SafeCollector

import fonts.FontLoadCallback

import gmsclient.ApiClient
import gmsclient.BaseServiceProxy
import gmsclient.CallbackBinder
import gmsclient.ParcelHelper
import gmsclient.ServiceClient
import gmsclient.ServiceProxy

import gmscommon.ParcelableRequest
import gmscommon.Preconditions

import gmsservice.RemoteServiceClient
import gmsservice.RemoteServiceProxy

import graphics.BlurNodeFactory

import handler.MainThreadCallback

import home.HomeRecommendFragment

import inject.DependencyPair

import item.ImageItem

import java.util.ArrayDeque
import java.util.Collections

import kotlin.coroutines.coroutineContext

import lunar.LunarCalendar

import mediapicker.BaseMediaPicker

import picker.PickerHost
import picker.SelectionPanel

import playback.EpisodeListener
import playback.PlayerEventListener

import pool.PooledRequest

import provider.Factory

import refresh.RefreshListener

import remote.RemoteCall

import render.RenderEffectSetter

import request.RequestData

import result.ResultCallback

import scroll.EpisodeScrollRunnable

import speed.PanelCloseListener
import speed.SpeedChangeListener

import support.ClockSource

import tasks.CompletionSource

import text.TextStyleHolder

import app.cover.AppUtils

import viewcompat.OnApplyWindowInsetsListener
import viewcompat.WindowInsetsWrapper

import wheeladapter.ListWheelAdapter

import wheelpicker.OnWheelSelectedListener

import wheeltime.DateWheelPicker

import widget.ConfirmDialog

import zoom.OnScaleChangeListener
import zoom.ZoomAttacher
import com.luck.picture.lib.entity.LocalMedia as MediaItem
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.talvatro.tianju.ui.activity.FeedbackActivity

/** Listener shared by many callback interfaces; [kind] picks the behaviour and [target] the object it acts on. */
class PlayerCallbackAdapter : PlayerEventListener, OnWheelSelectedListener, OnResultCallbackListener<MediaItem>, ResultCallback,
    OnScaleChangeListener, OnApplyWindowInsetsListener, SpeedChangeListener, PanelCloseListener, Flow<Any?>,
    Factory, RootBinding, RefreshListener, DialogActionListener, FontLoadCallback, EpisodeListener,
    RemoteCall {

        /**
         * Selects which branch the multi-purpose listener methods take; it is set once by a
         * constructor and never changes.
         */
        @JvmField
        val kind: Int

        /**
         * The object every callback acts on; most methods cast it unchecked, so its runtime type
         * must match the callback being used.
         */
        @JvmField
        var target: Any? = null

        /**
         * Builds a blur target under kind 2: a new RenderNode with a blur of the same radius on
         * both axes.
         */
        constructor(radius: Float) {
            kind = 2
            val node: RenderNode = BlurNodeFactory.newNode()
            // CLAMP repeats the edge pixels beyond the bounds, so the blur does not fade to
            // transparent at the edges.
            RenderEffectSetter.apply(node, RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
            target = node
        }

        /**
         * Chooses a container for target from kind: 7 gets an ArrayList, 19 a plain object, and
         * every other kind an empty ArrayDeque, which is the type release casts to.
         */
        constructor(kind: Int) {
            this.kind = kind
            when (kind) {
                7 -> target = ArrayList<Any?>()
                19 -> {
                    target = Any()
                    Handler(Looper.getMainLooper(), MainThreadCallback(this, 1))
                }
                else -> target = ArrayDeque<Any?>(0)
            }
        }

        /**
         * Sets only kind, so target stays null, and flag is not read.
         */
        constructor(kind: Int, flag: Boolean) {
            this.kind = kind
        }

        /**
         * Keeps only the request as target under kind 1, which is the branch of accept that sends
         * it through a ServiceProxy.
         */
        constructor(client: ApiClient?, request: RequestData?) {
            kind = 1
            target = request
        }

        constructor(state: F_2) {
            kind = 15
            // Copies the map into a new HashMap and wraps it as unmodifiable, so later changes to
            // the source map do not show through target.
            target = Collections.unmodifiableMap(HashMap(state.a))
        }

        /**
         * General form for callers that already hold the target; for example, PlayerViewHolder
         * passes itself with kind 0.
         */
        constructor(target: Any?, kind: Int) {
            this.kind = kind
            this.target = target
        }

        private fun onHidden() {
        }

        private fun onShown() {
        }

        /**
         * Under kind 26 a pull-to-refresh restarts paging at page 1 and reloads; other kinds
         * ignore it.
         */
        override fun onRefresh() {
            when (kind) {
                26 -> {
                    val fragment = target as HomeRecommendFragment
                    fragment.page = 1
                    fragment.loadRecommendPage()
                }
                else -> {
                }
            }
        }

        override fun getRoot(): View {
            return target as ConstraintLayout
        }

        /**
         * Under kind 26 the page number is raised before loading, so page 3 becomes 4. Any other
         * kind hands the request to the feed player activity's session.
         */
        override fun onLoadMore() {
            when (kind) {
                26 -> {
                    val fragment = target as HomeRecommendFragment
                    fragment.page++
                    fragment.loadRecommendPage()
                }
                else -> {
                    (target as HomeRecommendFeedPlayerActivity).feedSession.loadMore()
                }
            }
        }

        /**
         * Builds a ComponentImpl from the two halves of the DependencyPair held in target; every
         * call returns a new instance.
         */
        override fun create(): Any {
            val pair = target as DependencyPair
            return ComponentImpl(pair.first as ContextSource, pair.second as ClockSource)
        }

        /**
         * Only a positive duration updates the overlay, so a duration of 0 leaves the current bar
         * range as it is. The holder's callback is told either way.
         */
        override fun onDurationChanged(position: Int, duration: Long) {
            val holder = target as PlayerViewHolder
            if (duration > 0L) {
                holder.overlay?.setDuration2(duration)
            }
            holder.callback?.onDurationChanged(PlayerViewHolder.positionOf(holder), duration)
        }

        /**
         * Kind 10 hides the feed holder's overlay panel and makes its hide-window status view
         * visible again.
         */
        override fun onPanelClosed() {
            when (kind) {
                10 -> {
                    val holder = target as FeedPlayerViewHolder
                    FeedPlayerViewHolder.setLayoutShown(holder.overlayPanel, false)
                    holder.hideWindowStatus.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }

        /**
         * Forwards every info event. For CurrentPosition it moves the seek bar only while the user
         * is not dragging it and the reported position is not negative, so playback ticks do not
         * fight a drag.
         */
        override fun onInfo(position: Int, info: InfoBean) {
            val holder = target as PlayerViewHolder
            holder.callback?.onInfo(PlayerViewHolder.positionOf(holder), info)
            if (info.code == InfoCode.CurrentPosition) {
                val controls = holder.overlay
                if (controls != null && !controls.seeking) {
                    val extraValue = info.extraValue
                    if (extraValue >= 0L) {
                        controls.updateSeekPosition(extraValue)
                    }
                }
            }
        }

        /**
         * Turns each returned Uri into a media item, adds it to the host's selected results and
         * dispatches them once at the end. A null or empty list goes to onEmptyResult instead.
         */
        override fun onImagesSelected(result: Any?) {
            val list = result as List<*>?
            val host: BaseMediaPicker = target as PickerHost
            if (list != null && list.size != 0) {
                for (index in 0 until list.size) {
                    val media = host.buildMedia((list[index] as Uri).toString())
                    media.path = if (com.bumptech.glide.c_2.r()) media.path else media.realPath
                    host.config.selectedResult.add(media)
                }
                host.dispatchResult()
            } else {
                host.onEmptyResult()
            }
        }

        /**
         * Kind 24 fills the feedback activity's image list and submits a copy to its grid adapter;
         * other kinds fill the reply popup's list, which is cleared first and then redrawn. An
         * entry becomes an image only if it has a non-blank path and fewer than three images are
         * held, so five picks yield three thumbnails.
         */
        override fun onResult(result: ArrayList<MediaItem>) {
            when (kind) {
                24 -> {
                    val activity = target as FeedbackActivity
                    activity.selectedMedia.clear()
                    activity.selectedMedia.addAll(result)
                    val imageItems = activity.imageItems
                    imageItems.clear()
                    for (media in result) {
                        // Prefer the available path, fall back to the plain path; at most three images.
                        val path = media?.availablePath ?: media?.path
                        if (path != null && !path.isBlank() && imageItems.size < 3) {
                            imageItems.add(ImageItem(path))
                        }
                    }
                    (activity.imageAdapterLazy.value as ImageGridAdapter).submitItems(imageItems.toList())
                }
                else -> {
                    val popup = target as FeedbackReplyPopup
                    popup.selectedMedia.clear()
                    popup.selectedMedia.addAll(result)
                    val imageItems = popup.imageItems
                    imageItems.clear()
                    for (media in result) {
                        val path = media?.availablePath ?: media?.path
                        if (path != null && !path.isBlank() && imageItems.size < 3) {
                            imageItems.add(ImageItem(path))
                        }
                    }
                    popup.refreshImages()
                }
            }
        }

        /**
         * Runs the suspend block held in target against a SafeCollector bound to the caller's
         * coroutine context. The finally releases the collector even when the block throws or is
         * cancelled.
         */
        override suspend fun collect(collector: FlowCollector<Any?>) {
            val safeCollector = SafeCollector(collector, coroutineContext)
            try {
                @Suppress("UNCHECKED_CAST")
                (target as suspend (SafeCollector) -> Unit).invoke(safeCollector)
            } finally {
                safeCollector.releaseIntercepted()
            }
        }

        override fun onConfirmClicked() {
            // Does nothing when the dialog has no confirm listener.
            val listener = (target as ConfirmDialog).confirmListener
            listener?.onConfirm()
        }

        /**
         * Closes the current page's hide-status layout if it is open. It then finds the chosen
         * episode's index and moves the list selection, the recycler scroll and the page helper to
         * it, storing the index as currentPosition last.
         */
        override fun onEpisodeSelected(episodes: SeriesEpisodeList) {
            val listView = target as AUIVideoEpisodeListView
            val holder = listView.findHolderAt(listView.currentPosition)
            if (holder is FeedPlayerViewHolder) {
                if (holder.hideStatusLayout.visibility == View.VISIBLE) {
                    FeedPlayerViewHolder.setLayoutShown(holder.hideStatusLayout, false)
                    holder.hideWindowStatus.visibility = View.VISIBLE
                }
            }
            val position = AppUtils.indexOfEpisode(listView.episodeList, episodes)
            listView.selectEpisode(position)
            // Posting queues the scroll on the RecyclerView's message queue, so it runs after this
            // method has finished updating the selection state.
            listView.recyclerView.post(EpisodeScrollRunnable(listView, position, 1))
            val pageHelper = listView.pageHelper
            Log.i("CheckFunc", "onPageSelected (int) position $position")
            pageHelper.selectPage(position, null)
            pageHelper.currentPage = position
            listView.currentPosition = position
        }

        override fun onFontLoaded(typeface: Typeface) {
            val holder = target as TextStyleHolder
            if (holder.applyTypeface(typeface)) {
                holder.invalidateText(false)
            }
        }

        /**
         * Rebuilds the day wheel for the chosen lunar month and clamps the selected day so it
         * stays in range.
         */
        override fun onItemSelected(index: Int) {
            val picker = target as DateWheelPicker
            // The year is the year wheel's item offset by startYear; for example, item 5 with
            // startYear 1950 gives 1955.
            val year = picker.yearWheel.currentItem + picker.startYear
            val currentItem = picker.dayWheel.currentItem
            var monthIndex = index
            val dayCount: Int
            // Leap months shift the month index, so the day list depends on where the leap month falls.
            if (LunarCalendar.leapMonth(year) != 0 && monthIndex > LunarCalendar.leapMonth(year) - 1) {
                // When the month wheel is on the leap month's own slot (index leap month), the day
                // list uses the leap month's length. Months after it keep the raw index because
                // the extra slot already shifts them by one.
                if (monthIndex == LunarCalendar.leapMonth(year)) {
                    picker.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayLabels(LunarCalendar.leapMonthDays(year))))
                    dayCount = LunarCalendar.leapMonthDays(year)
                } else {
                    picker.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayLabels(LunarCalendar.monthDays(year, monthIndex))))
                    dayCount = LunarCalendar.monthDays(year, monthIndex)
                }
            } else {
                // Before any leap month, wheel index 0 is month 1, so the index is raised by one;
                // index 3 means month 4.
                monthIndex++
                picker.dayWheel.setAdapter(ListWheelAdapter(LunarCalendar.dayLabels(LunarCalendar.monthDays(year, monthIndex))))
                dayCount = LunarCalendar.monthDays(year, monthIndex)
            }
            // If the old day no longer exists the wheel snaps to the last day; for example, day
            // index 29 in a 29-day month (last index 28) becomes 28.
            val lastItem = dayCount - 1
            if (currentItem > lastItem) {
                picker.dayWheel.setCurrentItem(lastItem)
            }
        }

        override fun onError(info: ErrorInfo) {
        }

        override fun onResult(result: Any?) {
            // Passes the target panel and the int array straight through; either may be null.
            SelectionPanel.applySelection(target as SelectionPanel?, result as IntArray?)
        }

        /**
         * The controller must already be bound, because the !! throws otherwise. A missing player
         * counts as duration 0 and leaves the overlay unchanged.
         */
        override fun onPrepared(position: Int) {
            val holder = target as PlayerViewHolder
            val player = holder.controller!!.player
            val duration = player?.duration ?: 0L
            if (duration > 0L) {
                holder.overlay?.setDuration2(duration)
            }
            holder.callback?.onPrepared(PlayerViewHolder.positionOf(holder))
        }

        override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float) {
            val attacher = target as ZoomAttacher
            // Zooming in stops once maxScale is reached, but factors below 1 always apply so the
            // user can zoom back out. Scale and pan are appended to the matrix and applied
            // together.
            if (attacher.currentScale() < attacher.maxScale || scaleFactor < 1.0F) {
                attacher.scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
                attacher.scaleMatrix.postTranslate(dx, dy)
                attacher.applyMatrix()
            }
        }

        /**
         * Keeps the insets only when the app bar fits system windows, and relays out only when the
         * kept value changes. The incoming insets are always returned unchanged.
         */
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
            val appBar = target as AppBarLayout
            val newInsets = if (appBar.fitsSystemWindows) insets else null
            if (appBar.g != newInsets) {
                appBar.g = newInsets
                appBar.setWillNotDraw(!(appBar.v != null && appBar.topInset > 0))
                appBar.requestLayout()
            }
            return insets
        }

        /**
         * A null speed is passed through, and nothing happens when the holder has no speed
         * listener.
         */
        override fun onSpeedChanged(speed: Float?) {
            val listener = (target as FeedPlayerViewHolder).speedListener
            listener?.onSpeedChanged(speed)
        }

        override fun onPlayingChanged(position: Int, playing: Boolean) {
            val holder = target as PlayerViewHolder
            val ctrl = holder.controller
            // The icon shows playing only when the event and the controller's own state agree.
            holder.updatePlayIcon(playing && ctrl != null && ctrl.playing)
            holder.callback?.onPlayingChanged(PlayerViewHolder.positionOf(holder), playing)
        }

        /**
         * Kind 1 writes a callback binder and the request into a parcel from the proxy and sends
         * it as one-way transaction 3, so the callback is left to complete the task. Other kinds
         * write the interface token and an optional request, send transaction 1 with FLAG_ONEWAY,
         * and then complete the task with null right away.
         */
        override fun accept(client: Any?, source: Any?) {
            when (kind) {
                1 -> {
                    val serviceClient: com.google.android.gms.common.internal.a_2 = client as ServiceClient
                    val completionSource = source as CompletionSource
                    val callback = CallbackBinder(completionSource, 2)
                    val proxy: BaseServiceProxy = serviceClient.q() as ServiceProxy
                    val request = target as RequestData?
                    Preconditions.checkNotNull(request)
                    val parcel = proxy.obtainParcel()
                    parcel.writeStrongBinder(callback)
                    ParcelHelper.writeParcelable(parcel, request)
                    proxy.transactOneway(parcel, 3)
                }
                else -> {
                    val serviceClient: com.google.android.gms.common.internal.a_2 = client as RemoteServiceClient
                    val completionSource = source as CompletionSource
                    val proxy: BaseServiceProxy = serviceClient.q() as RemoteServiceProxy
                    val parcel = Parcel.obtain()
                    parcel.writeInterfaceToken(proxy.descriptor)
                    val request = target as ParcelableRequest?
                    if (request == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        request.writeToParcel(parcel, 0)
                    }
                    try {
                        proxy.remote.transact(1, parcel, null, 1)
                    } finally {
                        parcel.recycle()
                    }
                    completionSource.setResult(null)
                }
            }
        }

        /**
         * Clears the request's data and listener before pooling, so a reused item holds no old
         * references. It is synchronized because ArrayDeque is not thread-safe.
         */
        @Synchronized
        fun release(item: PooledRequest) {
            item.data = null
            item.listener = null
            @Suppress("UNCHECKED_CAST")
            (target as ArrayDeque<PooledRequest>).offer(item)
        }

        companion object {
            @JvmField
            var instance: PlayerCallbackAdapter? = null
        }
}
