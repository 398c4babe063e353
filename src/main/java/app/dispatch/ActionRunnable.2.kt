/*
 * Runs one of several UI or playback follow-ups chosen by kind, with a target, an optional extra
 * object and an integer arg whose meaning depends on the kind. The two general constructors just
 * store all four values, and the ResultSource constructor fixes kind to 2, so that form always
 * forwards arg and extra to the source's ResultListener. Kind 3 and the default case share a
 * generation check before pushing the current video list into an AUIVideoFunctionListView, so an
 * update posted for an earlier load is ignored.
 */
package app.dispatch

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import comparators.DefaultItemComparator
import databinding.FeedPageBinding
import feed.FeedGridFragment
import feed.VideoFeedFragment
import java.util.Objects
import layout.ConstraintParams
import listeners.ResultListener
import model.Track
import playback.PlaybackEvents
import results.ResultSource
import java.io.Serializable

class ActionRunnable : Runnable {
    @JvmField val target: Any
    @JvmField val extra: Any?
    @JvmField val arg: Int
    @JvmField val kind: Int

    constructor(target: Any, extra: Any?, arg: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.extra = extra
        this.arg = arg
    }

    /**
     * This stores the same fields in a different parameter order, with extra typed as
     * AUIVideoFunctionListView, the type kind 3 and the default case cast it to.
     */
    constructor(arg: Int, target: Any, extra: AUIVideoFunctionListView, kind: Int) {
        this.kind = kind
        this.arg = arg
        this.target = target
        this.extra = extra
    }

    constructor(target: ResultSource, arg: Int, extra: Serializable?) {
        this.kind = 2
        this.target = target
        this.arg = arg
        this.extra = extra
    }

    override fun run() {
        when (kind) {
            0 -> {
                val e = target as EpisodeViewHolder
                val rootView = extra as ConstraintLayout
                // The layout is adjusted only when the root and the controls have a measured
                // height and both containers are VISIBLE (0); otherwise their positions are not
                // usable.
                if (rootView.getHeight() > 0 && e.container
                        .getVisibility() == 0 && e.controlsContainer.getVisibility() == 0 &&
                    e.controlsContainer.getHeight() > 0
                ) {
                    val containerTop = e.container.getTop()
                    // The controls' top is relative to the container, so the container's top is
                    // added to get a position inside the root.
                    val controlsContainerTop = e.controlsContainer.getTop() + containerTop
                    // For example, a root height of 1000, a container top of 200 and a controls
                    // top of 500 give 700; with arg 40 the gap is 1000 - 700 + 40 = 340, and a
                    // negative result is clamped to 0.
                    val gap = Math.max(0, rootView.getHeight() - controlsContainerTop + arg)
                    val layoutParams = e.anchoredView.getLayoutParams() as ConstraintParams
                    // The params are written back only when a value differs, which avoids
                    // triggering another layout pass for nothing.
                    if (layoutParams.bottomToTop != -1 || layoutParams.bottomToBottom != 0 || layoutParams.bottomMargin != gap) {
                        // -1 clears the bottom-to-top constraint and 0 ties the bottom to the
                        // parent, so the view is placed purely by the computed bottom margin.
                        layoutParams.bottomToTop = -1
                        layoutParams.bottomToBottom = 0
                        layoutParams.bottomMargin = gap
                        e.anchoredView.setLayoutParams(layoutParams)
                    }
                }
            }

            1 -> {
                val e = target as MusicPlayerService
                if (e.nowPlaying != null) {
                    // find the list item with the current music ID
                    @Suppress("UNCHECKED_CAST")
                    val list = extra as List<Track>
                    var track: Track? = null

                    for (t in list) {
                        // Objects.equals is used so that a null id matches only a null trackId and
                        // never throws.
                        if (Objects.equals(t.id, e.nowPlaying!!.trackId)) {
                            track = t
                            break
                        }
                    }

                    // arg indexes positionNames, so it must be within that array's bounds.
                    PlaybackEvents.publishPosition(MusicPlayerService.positionNames[arg])

                    // both paths end in a NullPointerException
                    if (track != null) {
                        throw NullPointerException()
                    }
                    e.updateNotification()
                    e.updateSession()
                    throw NullPointerException()
                }
            }

            2 -> ((target as ResultSource).listener as ResultListener).onResult(arg, extra as Serializable?)
            3 -> {
                val e = target as VideoFeedFragment
                val t = extra as AUIVideoFunctionListView

                // arg holds the load generation captured when this was posted; a different value
                // means a newer load has started, so the update is skipped.
                if (arg == e.loadGeneration && e.isPageActive()) {
                    t.restoreProgress(e.currentIndex, e.currentProgress)
                    t.selectItem(e.currentIndex)
                    t.scrollToItem(e.currentIndex)
                    val list = e.videoList
                    val c = t.videoFunctionListContract
                    // A comparator is installed on first use, so submitList never runs while
                    // itemComparator is null.
                    if (c.itemComparator == null) {
                        c.itemComparator = DefaultItemComparator.INSTANCE
                    }
                    c.submitList(list)
                }
            }

            4 -> {
                val e = target as FeedGridFragment
                val t = extra as FeedPageBinding
                // The scroll applies only if the binding captured at post time is still the
                // fragment's binding and the fragment is resumed; otherwise pendingScroll is set
                // instead.
                if (e.binding === t && e.isResumed) {
                    val lm = t.recyclerView.getLayoutManager()
                    val sglm = lm as? StaggeredGridLayoutManager
                    if (sglm != null) {
                        // When q exists, its fields are reset first; k then takes arg and l takes
                        // 0, and requestLayout makes the next layout pass use these values.
                        val prevCallbackLocation = sglm.q
                        if (prevCallbackLocation != null) {
                            prevCallbackLocation.d = null
                            prevCallbackLocation.c = 0
                            prevCallbackLocation.a = -1
                            prevCallbackLocation.b = -1
                        }
                        sglm.k = arg
                        sglm.l = 0
                        sglm.requestLayout()
                    }
                } else {
                    e.pendingScroll = true
                }
            }
            else -> {
                val activity = target as HomeRecommendFeedPlayerActivity
                val t = extra as AUIVideoFunctionListView
                if (arg == activity.loadGeneration &&
                    activity.isPageActive()
                ) {
                    t.restoreProgress(activity.currentIndex, activity.currentProgress)
                    t.selectItem(activity.currentIndex)
                    t.scrollToItem(activity.currentIndex)

                    val list = activity.videoList
                    val c = t.videoFunctionListContract
                    if (c.itemComparator == null) {
                        c.itemComparator = DefaultItemComparator.INSTANCE
                    }
                    c.submitList(list)
                }
            }
        }
    }
}
